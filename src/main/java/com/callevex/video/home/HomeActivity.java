/*
 * Builds the home tabs from the remote config: two tabs while reviewing, otherwise five, with the
 * video tab picked by server flags. Each tab is a TextView in the tab bar whose click moves the
 * ViewPager; page changes recolour the tabs and record the index in currIndex. onCreate registers
 * for EventBus messages that switch tabs and shows the server's dialogs.
 */
package com.callevex.video.home;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callevex.video.home.card.CardFragment;
import com.callevex.video.home.joy.CardMainFragment;
import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.play.DPVideoFragment;
import com.callevex.video.home.play.DPVideoWordFragment;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.callevex.video.home.play.FastPlayVideoWordFragment;
import com.callevex.video.home.play.KsVideoFragment;
import com.callevex.video.home.me.PersonFragment2;
import com.callevex.video.home.reviewing.ReviewFragment;
import com.callevex.video.home.task.TaskFragment;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.liquid.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.DialogFactory;
import app.util.RemoteConfig;
import app.util.UserInfoManager;

/**
 * The tab host. Every tab loads on setUserVisibleHint, so the pager's adapter hands visibility on
 * that way. The last tab is the withdraw ("my") tab.
 */
public class HomeActivity extends AppBoxBaseActivity {

    /**
     * Static and public, so it is shared beyond this activity; onCreate resets it to 0 and
     * selectTab updates it.
     */
    public static int currIndex = 0;

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private LinearLayout tabBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        currIndex = 0;
        viewPager = findViewById(R.id.view_pager);
        tabBar = findViewById(R.id.tab_bar);
        // A value of 1 gives only the reading and profile tabs; any other value gives the full
        // set.
        if (RemoteConfig.reviewing == 1) {
            addTab(new ReviewFragment(), R.string.tab_reading);
            addTab(new PersonFragment2(), R.string.tab_me);
        } else {
            addTab(createVideoFragment(), R.string.tab_video);
            addTab(new TaskFragment(), R.string.tab_task);
            addTab(new CardFragment(), R.string.tab_card);
            addTab(new CardMainFragment(), R.string.tab_lottery);
            addTab(new PersonFragment(), R.string.tab_withdraw);
        }
        // The limit equals the tab count, so every page stays created and keeps its state while
        // off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        // With BEHAVIOR_SET_USER_VISIBLE_HINT, the adapter calls setUserVisibleHint on the pages,
        // which is the call the tabs load on.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt fragments, so pager positions match the order of the addTab
                // calls.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The pager does not call onPageSelected for its first page, so the first tab is coloured
        // here.
        selectTab(0);
        EventBus.getDefault().register(this);
        showServerDialogs();
    }

    /** The server's notice, its virtual-environment block, its update offer, and the next-day bonus when it is due. */
    private void showServerDialogs() {
        if (!RemoteConfig.notice.isEmpty()) DialogFactory.showNoticeDialog(this, RemoteConfig.notice, RemoteConfig.noticeDelay);
        // The dialog shows when the flag is false.
        if (!RemoteConfig.shuangkaiRoot) DialogFactory.showRunningVirtualDialog(this);
        if (!RemoteConfig.updateUrl.isEmpty()) {
            // The update is offered with a download path of update.apk in the cache directory.
            DialogFactory.showLeftRightButtonDialog(this, RemoteConfig.updateUrl, new File(getCacheDir(), "update.apk").getPath(), 0,
                    RemoteConfig.updateTitle, RemoteConfig.updateContent, getString(R.string.update_later), getString(R.string.update_now), 0, null, () -> {
                    });
        }
        // The check runs after the reload, whether it succeeded or not, so a failed reload uses
        // the previous morrow flag. morrowPending stops a second dialog while the flow is open,
        // and isFinishing keeps the dialog off a closing activity.
        UserInfoManager.getInstance().refreshUserInfo(success -> {
            if (UserInfoManager.getInstance().isMorrowDue() && !UserInfoManager.morrowPending && !isFinishing()) {
                DialogFactory.showMorrowDialog(this);
            }
        });
    }

    /**
     * The video tab, as the server sets: the Kuaishou scene when the video source is changed, the
     * content SDK's feed for huoshan_flag s1, else the app's own feed; the word-collecting variants
     * for blessing_flag s1 or s2.
     */
    private Fragment createVideoFragment() {
        // videoSourceChanged wins over huoshan_flag whatever the other flags say; blessing_flag
        // only picks between the plain and the word variants.
        boolean words = RemoteConfig.blessingFlag.equals("s1") || RemoteConfig.blessingFlag.equals("s2");
        if (RemoteConfig.videoSourceChanged) return new KsVideoFragment();
        if (RemoteConfig.huoshanFlag.equals("s1")) return words ? new DPVideoWordFragment() : new DPVideoFragment();
        return words ? new FastPlayVideoWordFragment() : new FastPlayVideoFragment();
    }

    private void addTab(Fragment fragment, int title) {
        // The index is taken before adding, so it equals the fragment's pager position and the
        // click goes to its own page.
        final int index = fragments.size();
        fragments.add(fragment);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(v -> viewPager.setCurrentItem(index, false));
        // Width 0 with weight 1 gives each tab an equal share of the bar.
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
    }

    private void selectTab(int position) {
        currIndex = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            tabs.get(i).setTextColor(getResources().getColor(i == position ? R.color.tab_selected : R.color.tab_normal));
        }
    }

    /** Switches to the withdraw tab. */
    public void setCurrentItem() {
        // The last position: the withdraw tab normally, the profile tab while reviewing.
        viewPager.setCurrentItem(fragments.size() - 1, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only code 2 switches tabs; all other codes are ignored.
        if (event.messageCode != 2) return;
        if ("key_answer_page".equals(event.value)) {
            viewPager.setCurrentItem(0, false);
        } else if ("key_my_page".equals(event.value)) {
            setCurrentItem();
        }
    }

    /** The content SDK's feed may keep the back key for itself. */
    @Override
    public void onBackPressed() {
        Fragment tab = fragments.isEmpty() ? null : fragments.get(viewPager.getCurrentItem());
        // Only the content SDK feed fragments are asked; any other tab, or an empty list, goes
        // straight to the default back handling.
        boolean consumed = tab instanceof DPVideoFragment ? ((DPVideoFragment) tab).onBackPressed()
                : tab instanceof DPVideoWordFragment && ((DPVideoWordFragment) tab).onBackPressed();
        if (!consumed) super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate, so events no longer reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        return "p_home";
    }
}
