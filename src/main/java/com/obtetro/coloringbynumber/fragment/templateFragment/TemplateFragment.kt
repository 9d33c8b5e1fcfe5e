package com.obtetro.coloringbynumber.fragment.templateFragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obtetro.coloringbynumber.adapter.AdapterTemplateDetail
import com.obtetro.coloringbynumber.database.ImgInfo
import app.config2.AppUtils

/**
 * Base of the picture-grid pages (BonusFragment): inflates getLayoutResID() into contentView,
 * runs initView() then initData(), and opens a tapped picture for painting.
 */
abstract class TemplateFragment : Fragment(), BaseQuickAdapter.OnItemClickListener {

    lateinit var mContext: Context
    lateinit var contentView: View
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: AdapterTemplateDetail

    abstract fun getLayoutResID(): Int

    abstract fun initView()

    abstract fun initData()

    open fun reloadData() {
        initData()
    }

    fun reloadIfNeeded() {
        if (::mAdapter.isInitialized) {
            reloadData()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(getLayoutResID(), container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as? ImgInfo ?: return
        AppUtils.openTemplate(mContext, item, false, "normal")
    }
}
