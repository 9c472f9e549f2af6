/*
 * Binds the shared static joke list to RecyclerView rows, one TextView per joke; it holds no copy,
 * so callers must notify it after changing Constant.xiaohuaList.
 */
package com.zallalin.xiaolin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalin.xiaolin.Constant;
import com.zallalin.xiaolin.R;

/**
 * 笑话列表的适配器，显示 Constant.xiaohuaList
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private LayoutInflater inflater;

    public MyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the layout params.
        return new ViewHolder(inflater.inflate(R.layout.item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(Constant.xiaohuaList.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        // A null list, which is the state before any load, shows as an empty list instead of
        // throwing.
        return Constant.xiaohuaList == null ? 0 : Constant.xiaohuaList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
