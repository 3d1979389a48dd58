/*
 * Shows a hero's skills. The hero id from the arguments names a local JSON file, which is parsed
 * into a list of skills and shown as a row of selectable icons. The selected skill's name, hot
 * key, cost, cooldown, rich-text info, detail and preview video then fill the views below.
 * onCreateView must run first to find the views; onActivityCreated then loads from the arguments,
 * and restoreState reloads from another bundle. skillsList is shared by the loader, the icon click
 * handlers and showSkill, and the video view follows the fragment's resume, pause and destroy.
 */
package com.evvenix.dota2.ui.fragment;

import android.os.Bundle;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.AppConstants;
import com.evvenix.common.AppServices;
import com.evvenix.corelib.widget.ShortVideoView;
import com.evvenix.corelib.widget.SkillVideoDrawableProvider;
import com.evvenix.custom.widget.BorderImageView;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.ImageAdapter;
import com.evvenix.dota2.bean.HeroSkillsListBean;
import com.evvenix.dota2.bean.HeroSkillsListBean.HeroSkillsBean;
import com.evvenix.support.component.html.HtmlLinkListener;
import com.evvenix.support.component.html.HtmlRenderer;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HeroSkillsFragment extends BaseFragment implements HtmlLinkListener {
    private ScrollView scrollView;
    private LinearLayout skillsContainer;
    private TextView skillNameView;
    private TextView shortKeyView;
    private TextView skillDescView;
    private TextView magicUseView;
    private TextView coldTimeView;
    private TextView skillInfoView;

    private TextView detailTitleView;
    private TextView detailView;
    private ShortVideoView videoView;

    /**
     * Skills currently shown. It is replaced only when a load parses successfully, so a failed
     * load redraws the previous list.
     */
    private ArrayList<HeroSkillsBean> skillsList;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_hero_skills, container, false);
        initViews();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadSkills(getArguments());
    }


    /**
     * Records an analytics event each time the page becomes visible to the user.
     */
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			MobclickAgent.onEvent(getActivity(), "hero_detail_skills");
		}
	}

	/**
	 * Reloads from the given bundle; the views must already exist, because showSkills clears and
	 * refills them.
	 */
	public void restoreState(Bundle bundle) {
        loadSkills(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Playback is paused when the fragment is destroyed.
            videoView.pausePlayback();
        }
    }

    /**
     * Receives link taps from the HTML rendered in showSkill and does nothing with them.
     */
    @Override
    public void onLinkClick(String url, String target, String id) {
    }

    private void initViews() {
        scrollView = (ScrollView) mView.findViewById(R.id.main_scoll);

        skillsContainer = (LinearLayout) mView.findViewById(R.id.skills_ll);
        skillNameView = (TextView) mView.findViewById(R.id.skills_name_tv);
        shortKeyView = (TextView) mView.findViewById(R.id.short_key_tv);
        skillDescView = (TextView) mView.findViewById(R.id.skills_desc_tv);
        magicUseView = (TextView) mView.findViewById(R.id.magic_use_tv);
        coldTimeView = (TextView) mView.findViewById(R.id.cold_time_tv);
        skillInfoView = (TextView) mView.findViewById(R.id.skills_info_tv);

        detailTitleView = (TextView) mView.findViewById(R.id.skills_detail_title);
        detailView = (TextView) mView.findViewById(R.id.skills_detail_tv);
        videoView = (ShortVideoView) mView.findViewById(R.id.skill_vedio_view);
        // The listener field is set by its initializer when the fragment is constructed, so it is
        // already non-null here.
        videoView.setPlayListener(videoListener);
    }

    private void loadSkills(Bundle bundle) {
        if (bundle != null) {
            int heroId = bundle.getInt("hero_id", 0);
            HeroSkillsListBean skills = null;
            try {
            	// Skills are read from a local file keyed by hero id; a missing hero_id gives id
            	// 0.
            	String url = "guide/tblskills/group/groupby_hero_id/" + heroId + ".json";
                String json = FileUtils.getTextFromLocal(getActivity(), url);
                // Any read or parse failure is swallowed and leaves skills null.
                skills = GameApiClient.parseJson(json, HeroSkillsListBean.class);
            } catch (Exception ignore) {
            }

            if (skills != null) {
                skillsList = skills.getData();
            }
        }

        if (skillsList != null && skillsList.size() > 0) {
            // 去掉最后一个技能
            skillsList.remove(skillsList.size() - 1);
        }

        showSkills();
    }

    private void showSkills() {
        // Old icons are cleared first so that repeated loads do not stack extra rows.
        skillsContainer.removeAllViews();

        if (skillsList != null && skillsList.size() > 0) {
            List<ImageAdapter.ImageItem2> skillItems = new ArrayList<ImageAdapter.ImageItem2>();
            ImageAdapter.ImageItem2 skillItem = null;
            for (HeroSkillsBean bean : skillsList) {
                skillItem = new ImageAdapter.ImageItem2();
                skillItem.order = bean.getId();
                skillItem.imageUrl = bean.getIcon_ossdata();
                skillItems.add(skillItem);
            }

            // The selected icon gets this border colour; the others get colour 0.
            final int selectedColor = getResources().getColor(R.color.tv_yellow_fab13f);
            int width = getResources().getDimensionPixelOffset(R.dimen.role_image_middle_width);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.gravity = Gravity.CENTER;
            params.rightMargin = AndroidApiUtils.DipToPixels(getActivity(), 10.0F);
            int size = skillsList.size();
            for (int i = 0; i < size; i++) {
                HeroSkillsBean bean = skillsList.get(i);

                BorderImageView imageView = new BorderImageView(getActivity(), null);
                imageView.setBackgroundResource(R.drawable.max_role_default);
                ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), imageView,
                        AppConstants.DEFAULT_IMAGE_OPTIONS);

                // Copy of the loop index, captured by the click handler.
                final int position = i;

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Walks every icon so that only the tapped one ends up marked as selected.
                        final int count = skillsContainer.getChildCount();
                        for (int i = 0; i < count; i++) {
                            BorderImageView image = (BorderImageView) skillsContainer.getChildAt(i);
                            if (image == view) {
                                image.setBorderColor(selectedColor);
                                image.setSelected(true);
                            } else {
                                image.setBorderColor(0);
                                image.setSelected(false);
                            }
                        }

                        // Checks the captured index against the current list size before showing
                        // that skill.
                        if (position < skillsList.size()) {
                            showSkill(skillsList.get(position));
                        }
                    }
                });

                // The first icon starts selected, to match the showSkill call made after the loop.
                if (i == 0) {
                    imageView.setBorderColor(selectedColor);
                    imageView.setSelected(true);
                }

                skillsContainer.addView(imageView, i, params);
            }

            // The first skill is shown at once, so the detail views are never left empty while a
            // list exists.
            showSkill(skillsList.get(0));
        }
    }

    private void showSkill(HeroSkillsBean bean) {
        skillNameView.setText(bean.getSkill_name());
        // An empty hot key still shows empty parentheses, as "()".
        shortKeyView.setText("(" + (StringUtils.isEmpty(bean.getShort_key()) ? "" : bean.getShort_key()) + ")");
        skillDescView.setText(bean.getDesc_richdata());
        magicUseView.setText(bean.getMagic_use());
        coldTimeView.setText(bean.getCold_time());
        if (StringUtils.isEmpty(bean.getInfo_richdata())) {
            skillInfoView.setText("");
        } else {
            // 把&&替换成换行
            String infoTemp = bean.getInfo_richdata().replaceAll("&&", "<br>").replaceAll("&amp;&amp;", "<br>");
            // The info text is rendered as HTML. Both the raw and the entity-escaped separator are
            // replaced, images come from a SkillVideoDrawableProvider bound to this view, and this
            // fragment receives link taps.
            skillInfoView.setText(HtmlRenderer.fromHtml(infoTemp, this,
                    new SkillVideoDrawableProvider(skillInfoView, getActivity())));
        }

        // Without detail text, the title and body are hidden and the body is cleared, so the
        // previous skill's detail cannot remain.
        if (StringUtils.isEmpty(bean.getDetail_richdata())) {
            detailTitleView.setVisibility(View.GONE);
            detailView.setVisibility(View.GONE);
            detailView.setText("");
        } else {
            detailTitleView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(HtmlRenderer.fromHtml(bean.getDetail_richdata(), this,
                    new SkillVideoDrawableProvider(detailView, getActivity())));
        }

        if (videoView != null) {
            // Resets the player before the new skill's cover and video are loaded.
            videoView.reset();
        }

        // The video area is shown when either a cover image or a video URL exists; otherwise both
        // are cleared and the area is hidden.
        if (StringUtils.isEmpty(bean.getVideo_pic_ossdata()) && StringUtils.isEmpty(bean.getVideo_ossdata())) {
            videoView.showCover("");
            videoView.setVideoUrl("");
            videoView.setVisibility(View.GONE);
        } else {
            videoView.showCover(bean.getVideo_pic_ossdata());
            videoView.setVideoUrl(bean.getVideo_ossdata());
            videoView.setVisibility(View.VISIBLE);

        }

        // Scrolls back to the top, so each newly selected skill starts at its name.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Playback starts only after the user asks for it and a network is available; otherwise a long
     * toast reports a network connection problem.
     */
    private ShortVideoView.PlayRequestListener videoListener = new ShortVideoView.PlayRequestListener() {

        @Override
        public void onPlayRequested() {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                videoView.play();
            } else {
                Toast.makeText(getActivity(), "网络连接异常，请检查您的网络连接", Toast.LENGTH_LONG).show();
            }
        }
    };

}
