/*
 * Maps the base fragment's lifecycle hooks onto abstract ones that subclasses supply: getLayoutId
 * returns getLayoutResID, initViews calls initView, and reloadData calls initData. Subclasses fill
 * recyclerView and mAdapter. The context saved in onAttach is later used to open a tapped grid
 * item.
 */
package com.obtetro.coloringbynumber.fragment.templateFragment

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obtetro.coloringbynumber.adapter.AdapterTemplateDetail
import com.obtetro.coloringbynumber.database.ImgInfo
import app.config2.AppUtils
import app.share.BaseFragment

/**
 * Base of the picture-grid pages (BonusFragment), a page of home's category pager: inflates
 * getLayoutResID() into contentView, runs initView() then initData(), and opens a tapped picture for painting.
 */
abstract class TemplateFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener {

    lateinit var mContext: Context
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: AdapterTemplateDetail

    abstract fun getLayoutResID(): Int

    abstract fun initView()

    abstract override fun initData()

    override fun getLayoutId(): Int = getLayoutResID()

    override fun initViews() {
        initView()
    }

    override fun reloadData() {
        initData()
    }

    /**
     * Reloads only after a subclass has assigned mAdapter, so an earlier call does nothing instead
     * of touching an unset lateinit.
     */
    fun reloadIfNeeded() {
        if (::mAdapter.isInitialized) {
            reloadData()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null item, or one that is not an ImgInfo, is ignored.
        val item = adapter.getItem(position) as? ImgInfo ?: return
        AppUtils.openTemplate(mContext, item, false, "normal")
    }
}
