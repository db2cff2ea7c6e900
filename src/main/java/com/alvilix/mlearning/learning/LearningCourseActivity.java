/*
 * Shows the details of one course passed in as the "course" extra and fills the rest of the screen
 * with two swipeable pages, chapters and comments, each a fragment built from the same course. Tab
 * buttons call setCurrentItem, the pager's page-change callback calls selectPage, and selectPage
 * moves the underline. currentPage lets selectPage skip the work when the page has not changed.
 * The order of the fragment list fixes the page indices, 0 for chapters and 1 for comments, which
 * both onClick and selectPage rely on.
 */
package com.alvilix.mlearning.learning;

import config.ApiConfig;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.meldabex.global.BaseActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseApplication;
import com.meldabex.global.ComConvert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LearningCourseActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private LearningCourseEntity course_entity;
	private DisplayImageOptions image_option;

	private LinearLayout mTabBtnChapter;
	private LinearLayout mTabBtnComment;
	private int currentPage;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learning_course_layout);
		
		// The caller must put a LearningCourseEntity under "course", as LearningActivity does when
		// an item is tapped.
		course_entity = (LearningCourseEntity)( this.getIntent().getExtras().getSerializable("course") );

		BaseApplication app = (BaseApplication)getApplication();
		app.setupActionBar( this, "课程信息" );
		
		((TextView)findViewById(R.id.learning_detail_title)).setText( course_entity.name );
		((TextView)findViewById(R.id.learning_detail_teacher)).setText( "");
		((TextView)findViewById(R.id.learning_detail_times)).setText( Integer.toString(course_entity.duration) + " 分钟");
		((TextView)findViewById(R.id.learning_detail_type)).setText( ComConvert.ShowNameMediaType(course_entity.type) );
		((TextView)findViewById(R.id.learning_detail_commentcount)).setText( Integer.toString(course_entity.cmtcount) );
		((TextView)findViewById(R.id.learning_detail_lovelycount)).setText( Integer.toString(course_entity.lovecount) );
		
		// Shows a stub while loading, a default photo for an empty URI and an error image on
		// failure; images are cached in memory and on disk.
		image_option = new DisplayImageOptions.Builder()
		  .showStubImage(R.drawable.image_loader_stub)          // display stub image
		  .showImageForEmptyUri(R.drawable.info_default_photo)
		  .showImageOnFail( R.drawable.image_loader_error )       // image error image
		  .cacheInMemory(true)
		  .cacheOnDisc(true)
		  .build();
		
		
		ImageView vi = (ImageView)findViewById(R.id.learning_detail_image);
		// The course's imgurl is joined to the configured host, and the fixed parameter d=l is
		// appended after it.
		String imgurl = ApiConfig.host("http://learning.example") + course_entity.imgurl + "&d=l";
		ImageLoader.getInstance().displayImage(imgurl, vi, image_option);
		
		initViews();
	}
	
	protected void selectPage( int position ) {
		// With currentPage already 0 from initViews, a first selectPage(0) returns here, so the
		// initial underlines come from the layout.
		if ( currentPage == position )
			return;

		((View)mTabBtnChapter.findViewById(R.id.learning_line_chapter)).setVisibility( position == 0 ? View.VISIBLE : View.INVISIBLE );
		((View)mTabBtnComment.findViewById(R.id.learning_line_comment)).setVisibility( position == 1 ? View.VISIBLE : View.INVISIBLE );
		
		currentPage = position;
	}
	
	public void initViews(){
		mTabBtnChapter = (LinearLayout) findViewById(R.id.learning_btn_chapter);
		mTabBtnComment = (LinearLayout) findViewById(R.id.learning_btn_comment);

		mTabBtnChapter.setOnClickListener(this);
		mTabBtnComment.setOnClickListener(this);

		Fragment tab01 = LearningCourseChapterFregment.newInstance( course_entity );
		Fragment tab02 = LearningCourseCommentFregment.newInstance( course_entity );

		mFragments.add(tab01);
		mFragments.add(tab02);
		
		// Must match the pager's first page, so that selectPage(0) is skipped and a move to page 1
		// switches the underlines.
		currentPage = 0;
		
		// 初始化Adapter
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mViewPager.setAdapter(mAdapter);
		// Only onPageSelected is used; it fires both for swipes and for setCurrentItem calls, so
		// the tabs stay in step either way.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectPage( position );
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.learning_btn_chapter:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.learning_btn_comment:
			mViewPager.setCurrentItem(1);
			break;
		}
	}
}
