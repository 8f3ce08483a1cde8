/*
 * Feeds a RecyclerView from an item list, inflating one layout per row and passing each bound
 * holder to the subclass's convert. The layout id doubles as the view type: getItemViewType
 * returns it and onCreateViewHolder inflates whatever id it receives. Each new holder captures the
 * click listener set at that moment, so setOnItemClickListener should run before rows are first
 * created.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ListViewHolder>{

    protected List<T> data;
    protected int layoutId;
    protected OnItemClickListener listener;
    protected Context context;
    /**
     * Passed to every holder so that click callbacks report the RecyclerView as the parent.
     */
    protected RecyclerView recyclerView;

    public BaseRecyclerAdapter(RecyclerView recyclerView, int layoutId) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.layoutId = layoutId;
        this.data = new ArrayList<T>();
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        convert(holder, getItem(position), position);
    }

    // The view type is the layout id, see getItemViewType
    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View itemView = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new ListViewHolder(recyclerView, itemView,listener);
    }

    public void setData(List<T> data) {
        // Null or empty replaces the current list with a new empty one. Otherwise the caller's list is kept by reference,
        // so later edits to it change what the adapter shows.
        if (data == null || data.isEmpty()){
            this.data = new ArrayList<T>();
        }else {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * There is no bounds check, so a position outside 0 to getItemCount()-1 throws from the list.
     */
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A layout id of 0 fails here, before any inflation is attempted.
     */
    @Override
    public int getItemViewType(int position) {
        if (layoutId == 0){
            throw new RuntimeException("no layout id");
        }
        return layoutId;
    }

    public abstract void convert(ListViewHolder holder, T item, int position);

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }
}
