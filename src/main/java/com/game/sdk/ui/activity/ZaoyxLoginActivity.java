/*
 * Hosts the login flow in a full-screen fragment container. setUI adds a LoginFragment the first
 * time and later rebuilds the existing fragments into the new container. switchFragment changes
 * pages by hiding every added fragment, then adding or showing the target. In landscape, two
 * arrows slide the panel half a screen left or back and record its position in the static
 * SdkConstant.view_direction. onCreate and onConfigurationChanged read that flag to place a newly
 * inflated panel where it was. The back key does nothing here.
 */
package com.game.sdk.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.SdkConstant;
import com.game.sdk.log.L;
import com.game.sdk.ui.fragment.LoginFragment;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.MResource;

import java.util.List;

public class ZaoyxLoginActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "ZaoyxLoginActivity";

    private ImageView iv_move_left;
    private ImageView iv_move_right;
    private LinearLayout ll_view;

    /**
     * Set in setUI. switchFragment depends on it, so it can be called only after onCreate has run
     * setUI.
     */
    FragmentManager fragmentManager;
    /**
     * The activity itself, stored in onCreate before any view lookup or listener uses it.
     */
    Context context ;

    public static void start(Context context) {
        Intent intent = new Intent(context, ZaoyxLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        context.startActivity(intent);
    }

    /**
     * 初始化页面并显示登录Fragment
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏模式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Assigned before the layout branch, because the view lookups and click listeners below
        // read this field.
        context = this;

        if (BaseAppUtil.isPortraitForActivity(this)) {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_login_new"));
        } else {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_login_new_land"));

            iv_move_left = (ImageView) findViewById(MResource.getIdByName(context, "R.id.iv_move_left"));
            iv_move_right = (ImageView) findViewById(MResource.getIdByName(context, "R.id.iv_move_right"));
            ll_view = (LinearLayout) findViewById(MResource.getIdByName(context, "R.id.ll_view"));

            // 先获取当前的方向，true 表示视图已左移，false 表示在原位
            if (SdkConstant.view_direction) {
                ll_view.setBackgroundResource(MResource.getIdByName(context, "R.drawable.huosdk_round_10_white_right"));
                int width = BaseAppUtil.getScreenWidth(context);
                L.e("移动距离是：", "" + (float) (width / 5 * -2));
                // -width / 2 moves the panel by half the screen, so a 1080-pixel width gives -540.
                // A duration of 0 applies it at once, so the panel opens where the user left it.
                ObjectAnimator animator = ObjectAnimator.ofFloat(ll_view, "translationX", -width / 2);
                animator.setDuration(0);
                animator.start();
            }else {
                ll_view.setBackgroundResource(MResource.getIdByName(context, "R.drawable.huosdk_round_10_white_left"));

            }


            iv_move_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int width = BaseAppUtil.getScreenWidth(context);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ll_view, "translationX", -width / 2);
                    animator.setDuration(200);
                    animator.start();
                    // Stored in the static flag so the next landscape layout, in this instance or
                    // a later one, starts shifted.
                    SdkConstant.view_direction = true;
                    ll_view.setBackgroundResource(MResource.getIdByName(context, "R.drawable.huosdk_round_10_white_right"));
                }
            });

            iv_move_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ll_view, "translationX", 0);
                    animator.setDuration(200);
                    animator.start();
                    SdkConstant.view_direction = false;
                    ll_view.setBackgroundResource(MResource.getIdByName( context, "R.drawable.huosdk_round_10_white_left"));

                }
            });

        }

        SdkConstant.activitieList.add(this);

        setUI();
    }


    /**
     * Fragment切换方法
     * @param fragment
     */
    public void switchFragment(Fragment fragment) {
        // Every fragment already in the manager is hidden first. The target is then added to
        // fragment_container if it is new, or shown if it is already added. All of this happens in
        // one commit, so only the target ends up visible. Passing the same instance again reuses
        // it and keeps its state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment added : fragments) {
            transaction.hide(added);
        }
        if (!fragments.contains(fragment)){
            transaction.add(MResource.getIdByName(this,"R.id.fragment_container"), fragment);
        }else {
            transaction.show(fragment);
        }

        transaction.commit();
    }

    /**
     * 设置UI，创建并显示第一个Fragment
     */
    private void setUI(){

        fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // An empty list means a fresh start. A restored instance already has its fragments, and
        // adding another LoginFragment there would stack a second one.
        if (fragments.isEmpty()) {
            fragmentManager.beginTransaction().add(MResource.getIdByName(this,"R.id.fragment_container"),new LoginFragment()).commit();
        } else {
            // 转屏或重建时已有Fragment：不再新增，只重建它们的视图放进新的fragment_container，保留当前页面
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.detach(fragment).attach(fragment);
            }
            transaction.commit();
        }

    }



    /**
     * 横竖屏切换管理
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape are handled; any other orientation value leaves the current
        // layout as it is. Each branch calls setUI after inflating, because the old fragment views
        // lived in the container that was just replaced.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_login_new"));
            setUI();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_login_new_land"));

            iv_move_left = (ImageView) findViewById(MResource.getIdByName(context,"R.id.iv_move_left"));
            iv_move_right = (ImageView) findViewById(MResource.getIdByName(context,"R.id.iv_move_right"));
            ll_view = (LinearLayout) findViewById(MResource.getIdByName(context,"R.id.ll_view"));
            // 新布局按已保存的方向放置面板
            if (SdkConstant.view_direction) {
                ll_view.setBackgroundResource(MResource.getIdByName(context, "R.drawable.huosdk_round_10_white_right"));
                // Set directly rather than animated, so the panel appears already shifted. When
                // the flag is false, nothing is applied and the panel sits in its default
                // position.
                ll_view.setTranslationX(-BaseAppUtil.getScreenWidth(context) / 2);
            }

            iv_move_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int width = BaseAppUtil.getScreenWidth(context);
                    // This value is only logged; the animation uses -width / 2. On a 1080-pixel
                    // screen that logs -432 but moves -540.
                    float moveLength = width/5 * -2;// 移动距离
                    L.e("移动距离是：",""+moveLength);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ll_view,"translationX",-width / 2);
                    animator.setDuration(200);
                    animator.start();
                    SdkConstant.view_direction =true;
                    ll_view.setBackgroundResource(MResource.getIdByName( context, "R.drawable.huosdk_round_10_white_right"));

                }
            });
            iv_move_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ll_view,"translationX",0);
                    animator.setDuration(200);
                    animator.start();
                    SdkConstant.view_direction = false;
                    ll_view.setBackgroundResource(MResource.getIdByName( context, "R.drawable.huosdk_round_10_white_left"));


                }
            });


            setUI();


        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {

    }
}
