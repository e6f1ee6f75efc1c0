/*
 * Runs a number-pick and draw flow inside one container by swapping three fragments that call back
 * into this activity. The launch extra picks the first screen: 0, which is also the default when
 * the extra is absent, opens the red pick, and any other value opens the draw. onNext opens the
 * blue pick with the chosen red list. onSubmit(true) and onBack(true) open the draw, and
 * onChooseNum(true) reopens the red pick. Every switch goes through addFragment, which posts to
 * the main-thread handler, reuses the fragment tagged with its class name, and hides every other
 * fragment in the same transaction.
 */
package com.callevex.video.home.joy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.liquid.box.fragment.BaseFragment;
import com.callevex.video.home.joy.entry.LotteryGuessChooseEnter;
import com.callevex.video.home.joy.fragment.ChooseNumberkBlueFragment;
import com.callevex.video.home.joy.fragment.ChooseNumberkRedFragment;
import com.callevex.video.home.joy.fragment.LotteryDrawFragment;

import app.util.Logger;

import java.io.Serializable;
import java.util.List;

public class LotteryGuessActivity extends AppBoxBaseActivity implements ChooseNumberkBlueFragment.OnFinishClickListener, ChooseNumberkBlueFragment.OnSubmitListener, ChooseNumberkRedFragment.NextListener, ChooseNumberkRedFragment.BackListener, LotteryDrawFragment.ShowRewardListener, LotteryDrawFragment.DrawBackListener, LotteryDrawFragment.DrawSubmitListener {
    private String TAG = "LotteryGuessActivity";
    /**
     * Read once in onCreate and used only to choose the first fragment.
     */
    private int lucky_guess_status;
    /**
     * Bound to the main looper, so each posted transaction runs after the current callback
     * returns; pending posts are dropped in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static void startLotteryGuessActivity(Context context, int lucky_guess_status) {
        Intent intent = new Intent(context, LotteryGuessActivity.class);
        intent.putExtra("lucky_guess_status", lucky_guess_status);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_guess);
        // A missing extra yields 0, which starts at the red pick.
        lucky_guess_status = getIntent().getIntExtra("lucky_guess_status", 0);
        if (lucky_guess_status == 0) {
            addFragment(getSupportFragmentManager(), ChooseNumberkRedFragment.class, R.id.fragment_container, new Bundle());
        } else {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }

    /**
     * Defers the swap with a post, so the caller returns before the fragment changes. The class
     * name is the tag, so each fragment class has at most one instance in the manager, and later
     * calls reuse it instead of creating a new one.
     */
    public void addFragment(final FragmentManager manager, final Class<? extends BaseFragment> fragmentClass, final int containerId, final Bundle args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String tag = fragmentClass.getName();
                Logger.debug("alex", "addFragment:" + tag);
                Fragment fragment = manager.findFragmentByTag(tag);
                FragmentTransaction transaction = manager.beginTransaction();
                // Builds the fragment through its public no-arg constructor; if that throws, the
                // message is logged, fragment stays null and nothing is committed.
                if (null == fragment) {
                    try {
                        Logger.debug("alex", "addFragment");
                        fragment = fragmentClass.newInstance();
                        transaction.add(containerId, fragment, tag);
                    } catch (Exception e) {
                        Logger.debug(TAG, e.getMessage());
                    }
                } else {
                    // A fragment that is found and still visible gets no show step here, only the
                    // hiding of the others; a found but detached fragment is added again under the
                    // same tag.
                    if (fragment.isAdded()) {
                        if (fragment.isHidden()) {
                            Logger.debug("alex", "showFragment");
                            if (fragment instanceof LotteryDrawFragment) {
                                // The draw fragment is refreshed only when its isShowRewardDialog
                                // flag is false; both pick fragments always reload data before
                                // they are shown.
                                if (!(((LotteryDrawFragment) fragment).isShowRewardDialog)) {
                                    ((LotteryDrawFragment) fragment).refresh();
                                }
                            }
                            if (fragment instanceof ChooseNumberkRedFragment) {
                                ((ChooseNumberkRedFragment) fragment).refreshData();
                            }
                            if (fragment instanceof ChooseNumberkBlueFragment) {
                                ((ChooseNumberkBlueFragment) fragment).refreshData();
                            }
                            transaction.show(fragment);
                        }
                    } else {
                        Logger.debug("alex", "addFragment2");
                        transaction.add(containerId, fragment, tag);
                    }
                }
                // Every call replaces the fragment's arguments with args plus isStart=true; for
                // onNext this is how redList reaches the blue pick.
                if (fragment != null) {
                    args.putBoolean("isStart", true);
                    fragment.setArguments(args);
                    hideBeforeFragment(manager, transaction, fragment);
                    // Allows the commit even after the activity state has been saved, but this
                    // change is not kept on restore. Committed at once, so a second post for the
                    // same class finds this fragment by its tag.
                    transaction.commitNowAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Hides every fragment in the manager except the target, skipping those already hidden, inside
     * the caller's transaction so the target becomes the only visible one when committed.
     */
    private void hideBeforeFragment(FragmentManager manager, FragmentTransaction transaction, Fragment showFragment) {
        Logger.debug("alex", "hideBeforeFragment");
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment == showFragment) {
                continue;
            }
            if (!fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
    }

    @Override
    public void onNext(boolean isChoose, List<LotteryGuessChooseEnter> redList) {
        // A null list is ignored. The flow advances only when isChoose is true and exactly 5
        // entries were picked, so 4 picks leave the red screen in place.
        if (null == redList) return;
        if (isChoose && redList.size() == 5) {
            Bundle bundle = new Bundle();
            // The cast requires the runtime list to implement Serializable, otherwise a
            // ClassCastException is thrown here.
            bundle.putSerializable("redList", (Serializable) redList);
            addFragment(getSupportFragmentManager(), ChooseNumberkBlueFragment.class, R.id.fragment_container, bundle);
        }
    }

    @Override
    public String getPageId() {
        return "p_lottery_scratch_draw";
    }

    @Override
    public void onSubmit(boolean isSuccess) {
        if (isSuccess) {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }

    @Override
    public void onChooseNum(boolean isBack) {
        if (isBack) {
            Log.d("sam", "onChooseNum: ");
            addFragment(getSupportFragmentManager(), ChooseNumberkRedFragment.class, R.id.fragment_container, new Bundle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued addFragment posts so no transaction runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBack(boolean isBack) {
        if (isBack) {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }
}
