/*
 * Shows a paged grid of bonus images for one type id, loaded from the local database in pages of
 * 10 on the IO dispatcher. initView must run before initData, which builds the adapter, grid and
 * load-more listener and then starts the first load; reloadData repeats that first load. Each
 * query starts at the adapter's current item count, so clearing the adapter restarts paging at
 * zero. An empty first page shows an empty view built once from a stub; a non-empty one gets a
 * header. Tapping either logs an event and opens the group join.
 */
package com.obtetro.coloringbynumber.socialBonus

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.color.by.number.dreamer.wow.R
import com.obtetro.coloringbynumber.adapter.AdapterTemplateDetail
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.ImgInfo
import com.obtetro.coloringbynumber.fragment.templateFragment.TemplateFragment
import com.obtetro.coloringbynumber.tools.EventUtils
import app.config2.AppPreferences
import app.config2.AppUtils
import app.config2.ChannelUtils
import app.config2.GameConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BonusFragment : TemplateFragment() {

    companion object {

        @JvmStatic
        fun newInstance(typeId: String): BonusFragment {
            val args = Bundle()
            args.putString("typeId", typeId)
            val f = BonusFragment()
            f.arguments = args
            return f
        }
    }

    private lateinit var mLoadDataPb: ConstraintLayout

    private lateinit var emptyViewStub: ViewStub
    /**
     * Inflated from emptyViewStub on the first empty result and kept, since a ViewStub can be
     * inflated only once.
     */
    private var emptyView: View? = null
    private var typeId: String? = null

    override fun getLayoutResID(): Int {
        return R.layout.fragment_bonus
    }

    override fun initView() {
        this.recyclerView = this.contentView.findViewById(R.id.template_bonus)!!
        emptyViewStub = this.contentView.findViewById(R.id.template_vs)!!
        mLoadDataPb = this.contentView.findViewById(R.id.loading_view)!!
    }

    override fun initData() {
        typeId = requireArguments().getString("typeId")
        val channelByLegacy: Boolean = ChannelUtils.isLegacyChannel(mContext)
        this.mAdapter = AdapterTemplateDetail(null, channelByLegacy)
        mAdapter.setOnItemClickListener(this)
        this.recyclerView.adapter = this.mAdapter

        // spanCount is also captured by the lookup below, so on a phone with 2 columns the header
        // and footer return 2 and every image cell returns 1.
        val spanCount = if (AppUtils.isPad(context)) 3 else 2
        val manager = GridLayoutManager(mContext, spanCount)
        // The header and the load-more footer take a full row
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val i = mAdapter.loadMoreViewPosition
                return if (position == 0 || position == i) {
                    spanCount
                } else 1
            }
        }
        this.recyclerView.layoutManager = manager
        mAdapter.setOnLoadMoreListener({
            // Each page starts at mAdapter.data.size, so after 10 items the next query asks for
            // offset 10; an empty page ends loading instead of completing it.
            lifecycleScope.launch {
                val data2 = loadMoreData()
                if (data2.isNotEmpty()) {
                    mAdapter.addData(data2)
                    mAdapter.loadMoreComplete()
                } else {
                    mAdapter.loadMoreEnd()
                }
            }
        }, recyclerView)
        initializeData()
    }

    private fun initializeData() {
        lifecycleScope.launch {
            if (mAdapter == null) {
                return@launch
            }
            // Clearing first makes the following loadMoreData query start at offset 0.
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()

            val templateList = loadMoreData()
            // A previously shown empty view is hidden on every reload and shown again below only
            // if the result is still empty.
            emptyView?.visibility = View.GONE
            mAdapter.removeAllHeaderView()
            mAdapter.notifyDataSetChanged()
            // A first page shorter than the page size of 10 means there are no more rows, so 7
            // results switch load-more off.
            if (templateList.size < 10) {
                mAdapter.setEnableLoadMore(false)
            }
            mAdapter.setNewData(templateList)
            if (templateList.isEmpty()) {
                if (emptyView == null) {
                    emptyView = emptyViewStub.inflate()
                }
                emptyView?.visibility = View.VISIBLE
                val tv = emptyView?.findViewById<View>(R.id.social_bonus_claim_dy_tv)
                tv?.setOnClickListener {
                    EventUtils.trackEvent(
                        mContext,
                        "tap_social_bonus",
                        "location",
                        "empty"
                    )
                    joinQQGroup(mContext)
                }
            } else {
                // A fresh header is inflated on each reload; the earlier removeAllHeaderView keeps
                // only one attached.
                val inflate = LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_bonus_header, null)
                val bonusHeader = inflate.findViewById<View>(R.id.bonus_header)!!
                bonusHeader.setOnClickListener {
                    EventUtils.trackEvent(
                        mContext,
                        "tap_social_bonus",
                        "location",
                        "head"
                    )
                    joinQQGroup(mContext)
                }
                mAdapter.addHeaderView(inflate)
            }
        }
    }

    private fun joinQQGroup(context: Context) {
        AppUtils.joinQQGroup(context, AppPreferences.getQqGroup(), 4)
    }

    private suspend fun loadMoreData(): List<ImgInfo> {
        // Fetches up to 10 rows for typeId, honouring the hideFinishPic setting, off the main
        // thread.
        return withContext(Dispatchers.IO) {
            GreenDaoUtils.queryBonusImg(mAdapter.data.size, 10, typeId, GameConfig.hideFinishPic)
        }
    }

    /**
     * Restarts from the first page, rebuilding the empty view or header.
     */
    override fun reloadData() {
        initializeData()
    }

}
