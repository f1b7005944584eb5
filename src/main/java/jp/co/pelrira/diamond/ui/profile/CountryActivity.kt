/*
 * Shows the visited-country screen: a rotating background, left and right region buttons that hand
 * their clicks to the presenter, and a four-column grid of flags. The presenter shares this
 * activity's view model, and onCreate sets up the views before calling its initialize. updateView,
 * the ICountry callback, redraws the region image, the visited count and the flag grid from the
 * view model.
 */
package jp.co.pelrira.diamond.ui.profile

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity

class CountryActivity : BaseActivity(), ICountry {

	// ViewModel / Presenter
	val mViewModel = CountryViewModel()
	val mPresenter = CountryPresenter(this, mViewModel)
	// Adapter
	private lateinit var mAdapter: CountryListAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_country)

		// 背景の回転アニメーション
		val imgBackAnim = findViewById<ImageView>(R.id.earth_line)
		startRotation(imgBackAnim)

		// 地域選択ボタン 左
		val btnSelectedRegionLeft = findViewById<RelativeLayout>(R.id.img_btn_left)
		btnSelectedRegionLeft.setOnClickListener{ mPresenter.onClickedLeftButton() }
		// 地域選択ボタン 右
		val btnSelectedRegionRight = findViewById<RelativeLayout>(R.id.img_btn_right)
		btnSelectedRegionRight.setOnClickListener{ mPresenter.onClickedRightButton() }
		// Backボタン
		val btnBack = findViewById<ImageButton>(R.id.btn_back)
		btnBack.setOnSingleClickListener{ onBackPressed() }


		// 国旗リストの表示
		// Recyclerview生成
		val recyclerView = findViewById<RecyclerView>(R.id.recycler_country_flag)
		// 縦にリストが表示されるように設定
		recyclerView.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
		// 余白を設定
		recyclerView.addItemDecoration(
				ItemOffsetDecoration(
						0,
						0,
						0,
						10
				)
		)

		// 初期化
		mPresenter.initialize()
	}

	override fun onResume() {
		super.onResume()
	}

	// Viewの更新
	override fun updateView() {
		// 選択されている地域の更新
		val imgSelectedRegion = findViewById<ImageView>(R.id.img_selected_region)
		// Falls back to the global image when the view model gives no resource id for the selected
		// region.
		imgSelectedRegion.setImageResource(mViewModel.getRsrcIdRegion() ?: R.drawable.img_global)

		// 訪れた国の数の更新
		val txtVisitedCountryNum = findViewById<TextView>(R.id.txt_visited_country_num)
		txtVisitedCountryNum.text = mViewModel.getTxtVisitedCountry()

		// アダプターの作成
		mAdapter = CountryListAdapter(this, mViewModel.getDispCountryList())
		// A new adapter is built on every update instead of changing the old one's data, so the
		// whole grid rebinds each time.
		val recyclerView = findViewById<RecyclerView>(R.id.recycler_country_flag)
		recyclerView.adapter = mAdapter
	}

	/**
	 * Gives every grid cell the same fixed offsets in pixels; onCreate uses only a 10 pixel bottom
	 * gap.
	 */
	inner class ItemOffsetDecoration(
			private val mItemOffsetLeft: Int,
			private val mItemOffsetTop: Int,
			private val mItemOffsetRight: Int,
			private val mItemOffsetBottom: Int
	): RecyclerView.ItemDecoration(){
		override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
			super.getItemOffsets(outRect, view, parent, state)
			// Overwrites whatever the base call put in outRect, so these four values alone decide
			// the spacing.
			outRect.set(mItemOffsetLeft,
					mItemOffsetTop,
					mItemOffsetRight,
					mItemOffsetBottom
			)
		}
	}
}
