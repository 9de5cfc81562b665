/*
 * Plays the url extra in a JzvdStd as soon as the page opens. A back press goes to Jzvd first and
 * closes the page only when Jzvd does not handle it. Pausing the page releases every Jzvd player.
 */
package com.selbelor.live.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.utils.RouteUtil;
import com.selbelor.live.R;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * Plays the video of the "url" extra, nothing else.
 */
@Route(path = RouteUtil.PATH_ONLY_PLAY_VIDEO)
public class VideoOnlyPlayActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_only_play;
    }

    @Override
    protected void main() {
        JzvdStd player = findViewById(R.id.player);
        player.setUp(getIntent().getStringExtra("url"), "");
        player.startVideo();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returns true when it used the press, and then the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
