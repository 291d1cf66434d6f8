/*
 * Drives a RecyclerView drawer menu made of an optional header view at position 0, followed by one
 * row for each DrawerMenu. When a header is set, each row's adapter position is one more than its
 * list index, and getRealPosition subtracts that offset before data lookups and clicks. Rows
 * flagged to show a tip display one shared badge string. If a click listener is set, it receives
 * the list index of the tapped row, not the adapter position.
 */
package cn.calnovo.fhl.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calnovo.fhl.R;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerHolder>{
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;
    private ArrayList<DrawerMenu> mDatas;
    /**
     * Badge text shared by every flagged row. The value "0" hides the badge, and any text longer
     * than two characters is shown as 99+.
     */
    private String mShowTip = "0";

    private OnItemClickListener mListener;

    public DrawerAdapter(){
        mDatas = new ArrayList<>();
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    /**
     * 设置HeaderView
     * @param headerView
     */
    public void setHeaderView(View headerView){
        mHeaderView = headerView;
        // Notifies an insert at 0 so the existing rows shift down by one position.
        notifyItemInserted(0);
    }

    public View getHeaderView(){
        return mHeaderView;
    }

    public void addDatas(ArrayList<DrawerMenu> mDatas){
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    /**
     * 根据position判断返回的type。
     * 当用户设置了HeaderView之后，position=0的位置是这个HeaderView，
     * 用户没有设置HeaderView，所有位置都是普通条目。
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {//没有头
            return TYPE_NORMAL;
        }
        if (position == 0) {//第一个位置返回头
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public DrawerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new DrawerHolder(mHeaderView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu,parent,false);
        return new DrawerHolder(view);
    }

    @Override
    public void onBindViewHolder(DrawerHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }

        // Index into mDatas. With a header, layout position 3 maps to index 2.
        final int pos = getRealPosition(holder);
        DrawerMenu drawerMenu = mDatas.get(pos);

        holder.ivMenuIcon.setImageResource(drawerMenu.getIcon());
        holder.ivMenuTitle.setText(drawerMenu.getTitle());

        if(drawerMenu.isShowTip() && !"0".equals(mShowTip)){
            holder.viewRedDot.setVisibility(View.VISIBLE);
            // Length, not numeric value, decides the cap. "100" has three characters and shows
            // 99+, while "99" is shown as it is.
            if(mShowTip.length()>2){
                holder.viewRedDot.setText("99+");
            }else{
                holder.viewRedDot.setText(mShowTip);
            }
        }else{
            holder.viewRedDot.setVisibility(View.GONE);
        }

        // Without a listener, rows get no click handler. A listener set later only reaches rows
        // that are bound after that point.
        if (mListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(pos);
            }
        });

    }

    public int getRealPosition(RecyclerView.ViewHolder holder){
        int position = holder.getLayoutPosition();
        return mHeaderView == null? position : position -1;
    }

    public void setShowTip(String showTip){
        this.mShowTip = showTip;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;//如果有头部就返回+1的数量
    }

    class DrawerHolder extends RecyclerView.ViewHolder{

        ImageView ivMenuIcon;
        TextView ivMenuTitle;
        TextView viewRedDot;

        public DrawerHolder(View itemView) {
            super(itemView);
            // The header holder skips the lookups and leaves its three view fields null.
            // onBindViewHolder returns before touching them at the header position.
            if (itemView == mHeaderView) {
                return;
            }
            ivMenuIcon = itemView.findViewById(R.id.ivMenuIcon);
            ivMenuTitle = itemView.findViewById(R.id.ivMenuTitle);
            viewRedDot = itemView.findViewById(R.id.viewRedDot);
        }
    }

}
