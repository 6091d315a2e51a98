/*
 * Base list adapter that keeps its rows in its own list and inflates getLayoutResId for each view
 * type. Each bound row goes to onBindItem. The row count is the data size unless a subclass
 * changes getItemCount. A whole-row tap reaches the listener with the row's position at the time
 * of the tap.
 */
package com.example.zhtrip.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出布局和绑定，点击整行交给 onItemClickListener
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Callers edit this list through getData and must notify the adapter themselves.
     */
    private final List<T> data = new ArrayList<>();
    protected Context context;
    protected OnItemClickListener onItemClickListener;

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getDataItemCount() {
        return data.size();
    }

    public abstract int getLayoutResId(int viewType);

    public abstract void onBindItem(BaseViewHolder holder, View view, T item);

    protected void toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context is set only once a view holder is created, so toast works only after the first
        // row is inflated.
        context = parent.getContext();
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutResId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is read at click time, so the position follows inserts or moves
            // made after binding.
            if (onItemClickListener != null) onItemClickListener.onItemClick(v, holder.getAdapterPosition());
        });
        // Positions past the data get a null item, so onBindItem must accept null when
        // getItemCount is raised above the data size.
        onBindItem(holder, holder.itemView, position < data.size() ? data.get(position) : null);
    }

    @Override
    public int getItemCount() {
        return getDataItemCount();
    }
}
