/*
 * Feeds the home page list of hazard notices, where each row shows a title, content, a
 * 10-character date and an icon. There are two click paths. The whole row view forwards to an
 * optional OnRecyclerViewItemClick, using the position stored as its tag at bind time. The inner
 * clickable layout has its own listener: it sends a logged-out user to login, or asks the server
 * for the hazard's state. The login check reads the user id from the "user" preferences at each
 * bind. A reply with state "5" opens the completed-hazard screen.
 */
package com.example.zrzr.traffichiddenhandpat.adapter;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.activity.user.LoginActivity;
import com.example.zrzr.traffichiddenhandpat.activity.yinghuan.YingHuanCompleteActivity;
import com.example.zrzr.traffichiddenhandpat.beans.GetYingHuanBean;
import com.example.zrzr.traffichiddenhandpat.beans.GetYingHuanInfoBean;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.lzy.okgo.OkGo;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import sj.mblog.L;

/**
 * ---------------主页的Adapter--------------
 * 主页显示的Adapter
 */
public class ShowHomePageAdapter extends RecyclerView.Adapter<ShowHomePageAdapter.ShowViewHolder> implements View.OnClickListener {

    private List<GetYingHuanBean.DataBean> mDatas;
    private Context mContext;
    private OnRecyclerViewItemClick click;
    /**
     * Holds only the most recently inflated row; nothing here reads it after onCreateViewHolder.
     */
    private View view;
    /**
     * Fetched again at each bind, and used only for the user id read in that same call.
     */
    private SharedPreferences sp;

    public ShowHomePageAdapter(List<GetYingHuanBean.DataBean> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_home_show, parent, false);
        // The adapter itself handles root-view taps, which relies on onBindViewHolder later
        // storing the position as the view's tag.
        view.setOnClickListener(this);
        ShowViewHolder holder = new ShowViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ShowViewHolder holder, final int position) {
        holder.itemHome_tv_show_content.setText(mDatas.get(position).getNr());
        holder.itemHome_tv_show_time.setText(mDatas.get(position).getSj().substring(0, 10));
        holder.itemHome_tv_show_title.setText(mDatas.get(position).getBt());
        // Icons starting with "http" are loaded as given; others are file names appended to the
        // upload path on the host from AppContext.host.
        if (mDatas.get(position).getIco().startsWith("http")) {
            Picasso.with(mContext).load(mDatas.get(position).getIco()).into(holder.itemHome_iv_show_icon);
        } else {
            Picasso.with(mContext).load("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/" + mDatas.get(position).getIco()).into(holder.itemHome_iv_show_icon);
        }
        //获取用户id
        sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Read at bind time and captured by the listener, so a login after the row was bound is
        // seen only once the row is bound again. An empty string means no logged-in user.
        final String userId = sp.getString("userId", "");
        holder.itemLl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId.equals("")) {
                    // With a non-Activity context a logged-out tap does nothing; with an Activity,
                    // the login screen opens and the current Activity is finished.
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity) mContext;
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                    }
                } else {
                    // The position captured at bind time selects the item, so the list must not
                    // change under the row before the row is rebound.
                    getYingHuanType(mDatas.get(position).getIds());
                }
            }
        });

        // Stored as an Integer so onClick can unbox it back into the position for the item-click
        // callback.
        holder.itemView.setTag(position);
    }

    /**
     * 查询隐患状态，状态为5时跳转到已完成隐患的界面
     */
    private void getYingHuanType(final String ids) {
        // Runs asynchronously through OkGo, and the result arrives in the callback's onSuccess.
        OkGo.get("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/gonggao/GetYinhuaninfo")
                .params("ids", ids)
                .execute(new CustomCallBackNoLoading<GetYingHuanInfoBean>(mContext) {
                    @Override
                    public void onSuccess(GetYingHuanInfoBean getYingHuanInfoBean, Call call, Response response) {
                        super.onSuccess(getYingHuanInfoBean, call, response);
                        // A successful reply whose current state is empty, or anything other than
                        // "5", is ignored. Only an unsuccessful reply shows the failure toast.
                        if (getYingHuanInfoBean.isSuccess()) {
                            if (!TextUtils.isEmpty(getYingHuanInfoBean.getCurrState()) && (getYingHuanInfoBean.getCurrState().equals("5"))) {
                                Intent intent = new Intent();
                                // The ids go out as a string extra under "ids", the same key the
                                // camera list uses when it opens the completed screen.
                                intent.putExtra("ids", "" + ids);
                                L.e("ids" + ids);
                                intent.setClass(mContext, YingHuanCompleteActivity.class);
                                mContext.startActivity(intent);
                            }
                        } else {
                            Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Without a registered listener, root-view taps are dropped.
        if (null != click) {
            click.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Registers the single row-click listener, replacing any earlier one; passing null turns
     * root-view forwarding off.
     */
    public void OnItemClick(OnRecyclerViewItemClick click) {
        this.click = click;
    }

    public class ShowViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemHome_iv_show_icon;
        private TextView itemHome_tv_show_title;
        private TextView itemHome_tv_show_content;
        private TextView itemHome_tv_show_time;
        private LinearLayout itemLl_click;

        public ShowViewHolder(View itemView) {
            super(itemView);
            itemHome_iv_show_icon = (ImageView) itemView.findViewById(R.id.home_iv_show_icon);
            itemHome_tv_show_title = (TextView) itemView.findViewById(R.id.home_tv_show_title);
            itemHome_tv_show_content = (TextView) itemView.findViewById(R.id.home_tv_show_content);
            itemHome_tv_show_time = (TextView) itemView.findViewById(R.id.home_tv_show_time);
            itemLl_click = (LinearLayout) itemView.findViewById(R.id.ll_click);
        }
    }

    public interface OnRecyclerViewItemClick {
        void onItemClick(View view, int position);
    }
}
