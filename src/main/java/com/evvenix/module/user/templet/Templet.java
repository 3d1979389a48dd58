package com.evvenix.module.user.templet;

import com.evvenix.bean.BaseBean;

/**
 * 资料编辑模板（统一）
 */
public interface Templet {
    /**
     * These are the only keyType values getItemKey maps. Any other keyType makes it return "".
     */
    String KEY_ID = "id";
    String KEY_NAME = "name";

    /**
     * Type names matching the three templet classes in this package.
     */
    String TYPE_SIMPLE_GRID = "SimpleGrid";
    String TYPE_IMAGE_GRID  = "ImageGrid";
    String TYPE_TWO_STAGE_LIST = "TwoStageList";

    /**
     * 绑定UI
     * @param keyType 此参数如果为 "id"，则代表资料编辑时的表单传 id 下去给接口，key是"id"；如果为"name"，
     *                则表示表单传name给接口，key值为"name"
     * @param value 原始值，可以为id也可以是name
     */
    void bind(String keyType, String value, BaseBean data, SelectDialog.ResultCallback listener);
}
