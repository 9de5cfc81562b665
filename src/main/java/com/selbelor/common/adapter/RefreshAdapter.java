package com.selbelor.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.common.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter fed by CommonRefreshView: refreshData replaces the list, insertList appends a page.
 */
public abstract class RefreshAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mList;
    protected LayoutInflater mInflater;
    protected RecyclerView mRecyclerView;
    protected OnItemClickListener<T> mOnItemClickListener;

    public RefreshAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    protected boolean canClick() {
        return ClickUtil.canClick();
    }

    @Override
    public int getItemCount() {
        // Guards against a subclass that sets mList to null.
        return mList != null ? mList.size() : 0;
    }

    /**
     * The given list becomes the adapter's list (not a copy); null empties it.
     */
    public void refreshData(List<T> list) {
        // Since the list is not copied, later insertList and clearData calls also change the
        // caller's list.
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the current rows (after any header a subclass counts in getItemCount).
     */
    public void insertList(List<T> list) {
        // A null or empty page notifies nothing.
        if (list != null && list.size() > 0) {
            // Taken before addAll, so it is the position of the first new row. Rows after the
            // data, such as a footer, would shift it.
            int p = getItemCount();
            mList.addAll(list);
            notifyItemRangeInserted(p, list.size());
        }
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Held only while the adapter is attached and null otherwise, so subclasses must check it
        // before use.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }
}
