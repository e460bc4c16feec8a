/*
 * Lets an implementer expose the BaseAppAdapter that holds its data.
 */
package com.youku.tv.app.allappscomponent.sort;

import com.youku.tv.app.allappscomponent.adapter.BaseAppAdapter;

/**
 * 该结构是定义给适配器保存数据的容器。
 * 说白了就是要我们的适配器实现一样东西提供，使其能把操作和自身内部相关联。
 */
public interface IAdapterContainer {
	BaseAppAdapter getAdapter();
}
