/*
 * Bean wrapping a list of tag strings, used as the values of AdvertInfo params.
 */
package com.evvenix.inmobi.advert;

import com.evvenix.bean.BaseBean;

import java.util.List;

public class AdvertTags extends BaseBean {

    public List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

}
