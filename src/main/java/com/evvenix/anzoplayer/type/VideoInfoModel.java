package com.evvenix.anzoplayer.type;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;

/**
 * One video's play information: its addresses per quality (sd, hd, shd), or for a video cut
 * in sections the addresses of each section. type is "1" m3u8, "2" sections, "3" one file.
 * The server's video.get reply carries the video itself in data.
 */
public class VideoInfoModel extends BaseBean {
    public String id;
    public String title;
    public String type;
    public String sd_url;
    public String hd_url;
    public String shd_url;
    public String[] sdUrls;
    public String[] hdUrls;
    public String[] shdUrls;
    public String published;
    public String video_length;
    public String from_url;

    private VideoBean data;

    public VideoBean getData() {
        return data;
    }

    public void setData(VideoBean data) {
        this.data = data;
    }
}
