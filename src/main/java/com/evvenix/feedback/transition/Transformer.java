/*
 * Maps one input value to an output, here a list position to a view.
 */
package com.evvenix.feedback.transition;

/**
 * 转换器
 * 使用场景：列表或网格中的视图变换到另一页面
 * 方法：将View与Position建立联系
 */
public interface Transformer<Input, Output> {

  Output transform(Input input);
}
