/*
 * Shows a list of place results passed in by the caller and returns the one the user taps. Results
 * without a snippet are dropped before display, and the tapped item goes back to the caller as the
 * "result" extra with result code 3.
 */
package com.example.zrzr.traffichiddenhandpat.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.adapter.ChooseLocationAdapter;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.Vector;

/*
地点选择界面
 */
public class ChooseLocationActivity extends BaseActivity {

    /**
     * Holds the filtered results and is shared with the adapter, so a click position indexes the
     * same items the list shows.
     */
    private Vector<PoiItem> vector = new Vector<>();

    @Override
    protected int setLayoutID() {
        return R.layout.activity_choose_loaction;
    }

    @Override
    public void initView() throws Exception {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.picton_blue));
        TextView tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        tvHeadTitle.setText("选择位置");
        RelativeLayout rl_return = (RelativeLayout) findViewById(R.id.rl_return);
        rl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing or empty list leaves the vector empty, and the screen then shows no rows.
        ArrayList<PoiItem> list = getIntent().getParcelableArrayListExtra("list");
        if (list != null && list.size() > 0) {
            for (PoiItem poiItem : list) {
                // Keeps only items with a non-empty snippet; three results where one has an empty
                // snippet show as two rows.
                if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                    vector.add(poiItem);
                }
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ChooseLocationAdapter adapter = new ChooseLocationAdapter(this, vector);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ChooseLocationAdapter.OnItemClickListener() {
            @Override
            public void onClick(int postion) {
                PoiItem poiItem = vector.get(postion);
                Intent intent = new Intent();
                intent.putExtra("result", poiItem);
                // The caller must check for result code 3; leaving through the return button
                // finishes without a result, which the caller receives as canceled.
                setResult(3, intent);
                finish();
            }
        });

    }
}
