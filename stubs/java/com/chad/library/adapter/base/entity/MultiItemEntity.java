// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base; 2.x is on JitPack
// only, the served 3.x/4.x have another API): an item that says which layout type it takes.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
