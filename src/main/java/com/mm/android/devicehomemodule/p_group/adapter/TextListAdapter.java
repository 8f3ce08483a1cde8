/*
 * Lists strings, one item_text row each, and forwards a row tap to the OnItemClickListener with
 * the tapped view and the position the row was bound at.
 */
package com.mm.android.devicehomemodule.p_group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.StringIds;

import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextViewHolder> {

    private List<String> items;
    private Context context;
    private OnItemClickListener listener = null;


    public TextListAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, final int position) {

        // items must be set before binding; getItemCount returns 0 while the list is null.
        holder.title.setText(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setListener has to run before
                // any row can be tapped.
                listener.onItemClicked(v, position);
            }
        });

    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_text, parent, false);
        TextViewHolder viewHolder = new TextViewHolder(view);
        return viewHolder;
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public void setItems(List<String> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if(items != null) {
            return items.size();
        }else{
            return 0;
        }
    }

    static class TextViewHolder extends RecyclerView.ViewHolder{

        TextView title;

        /**
         * Looks up the text view once when the row is inflated, so binding only sets its text.
         */
        TextViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(StringIds.text_content);
        }
    }

}
