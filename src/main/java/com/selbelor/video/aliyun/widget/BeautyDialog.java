/*
 * Bottom sheet dialog that offers a beauty slider and a horizontal list of color filters, with
 * radio buttons to switch between them. The constructor builds every view and starts a background
 * task that reads the filter list; when it finishes, notifyFilterData fills the adapter and wires
 * item clicks. Slider changes and filter clicks both go to the single
 * OnFilterOrBeautyChangeListener, and release cancels the task if it is still pending.
 */
package com.selbelor.video.aliyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selbelor.video.R;
import com.selbelor.video.aliyun.filter.EffectInfo;
import com.selbelor.video.aliyun.filter.FilterAdapter;
import com.selbelor.video.aliyun.utils.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜开关
 */
public class BeautyDialog extends Dialog {

    /**
     * Read when each event fires rather than captured at build time, so it may be set or replaced
     * after construction; null silences both callbacks.
     */
    private OnFilterOrBeautyChangeListener listener;

    public void setListener(OnFilterOrBeautyChangeListener listener) {
        this.listener = listener;
    }

    private Context context;

    private RadioGroup radioGroup;
    private RadioButton radioBeauty;
    private RadioButton radioFilter;
    private RecyclerView recyclerView;
    private TextSeekBar seekBar;

    /**
     * Backing list handed to the adapter; it starts empty and is filled only when the loading task
     * finishes.
     */
    private List<String> filterData;
    private FilterAdapter filterAdapter;

    public BeautyDialog(@NonNull Context context) {
        this(context, true, true);
    }

    public BeautyDialog(@NonNull final Context context, boolean showBeauty, boolean showFilter) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.aliyun_view_filter_beauty, null);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioBeauty = view.findViewById(R.id.btn_beauty);
        radioFilter = view.findViewById(R.id.btn_filter);
        recyclerView = view.findViewById(R.id.recyclerView);
        seekBar = view.findViewById(R.id.seekbar);


        // The slider runs from 0 to 100 and opens at the midpoint; onBeautyChange receives these
        // progress values.
        seekBar.setMax(100);
        seekBar.setProgress(50);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        filterData = new ArrayList<>();
        filterAdapter = new FilterAdapter(context, filterData);
        recyclerView.setAdapter(filterAdapter);

        // Runs on the thread pool executor so it does not wait behind other AsyncTasks queued on
        // the default serial executor.
        filterLoadTask = new FilterDataLoadingTask(this);
        filterLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The two flags pick a layout with no radio group: only the filter list, or only the
        // slider. If both are false the second block runs last, so the slider is shown.
        if (!showBeauty) {
            radioGroup.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (!showFilter) {
            radioGroup.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // With both flags true, the radio group flips which of the two panels is visible.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.btn_beauty) {
                    recyclerView.setVisibility(View.GONE);
                    seekBar.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.btn_filter) {
                    recyclerView.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.GONE);
                }
            }
        });

        seekBar.setOnSeekChangeListener(new TextSeekBar.OnSeekChangeListener() {

            @Override
            public void onProgressChanged(View view, int progress) {
                if (listener != null) {
                    listener.onBeautyChange(progress);
                }
            }
        });

        // Opaque black when the filter list can show, otherwise an ARGB color with partial alpha.
        if (showFilter) {
            view.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            view.setBackgroundColor(Color.parseColor("#e6323232"));
        }
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialog);
        // Full width and content height, anchored to the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Runs on the main thread through onPostExecute. It copies the loaded paths into the backing
     * list, gives the adapter the list it was passed, and only then installs the click handler, so
     * filter clicks reach the listener once data has arrived.
     */
    private void notifyFilterData(List<String> filterData) {
        if (this.filterData == null) {
            this.filterData = new ArrayList<>();
        }
        this.filterData.clear();
        this.filterData.addAll(filterData);
        filterAdapter.setDataList(filterData);
        filterAdapter.setOnItemClickListener(new FilterAdapter.OnFilterItemClickListener() {
            @Override
            public void onItemClick(EffectInfo effectInfo, int index) {
                if (listener != null) {
                    // Forwards the adapter's effect and index unchanged.
                    listener.onFilterChange(effectInfo, index);
                }
            }
        });
    }


    public interface OnFilterOrBeautyChangeListener {

        void onFilterChange(EffectInfo effectInfo, int index);

        void onBeautyChange(int beauty);
    }


    private FilterDataLoadingTask filterLoadTask;

    /**
     * Cancels with interruption allowed and nulls the field, so later calls do nothing; a
     * cancelled AsyncTask skips onPostExecute, so the list stays as it was.
     */
    public void release() {
        if (filterLoadTask != null) {
            filterLoadTask.cancel(true);
            filterLoadTask = null;
        }
    }

    /**
     * Reads the color filter list on a pool thread and delivers it to the dialog on the main
     * thread.
     */
    private class FilterDataLoadingTask extends AsyncTask<Void, String, List<String>> {


        private WeakReference<BeautyDialog> dialogReference;

        FilterDataLoadingTask(BeautyDialog dialog) {
            dialogReference = new WeakReference<>(dialog);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return Common.getColorFilterList(context);
        }

        @Override
        protected void onPostExecute(List<String> filterPaths) {
            super.onPostExecute(filterPaths);
            // Delivery is skipped when the reference no longer yields a dialog.
            BeautyDialog beautyDialog = dialogReference.get();
            if (beautyDialog != null) {
                beautyDialog.notifyFilterData(filterPaths);
            }
        }
    }

}
