/*
 * Looks up, once per inflated theme card, the views that ThemeShowAdapter fills in
 * onBindViewHolder, so a recycled card is rebound without searching its view tree again. The
 * fields are set only in the constructor and are read directly by the adapter.
 */
package com.allerex.quicktouch.inland.adapter350;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

final class ThemeViewHolder extends RecyclerView.ViewHolder {
    TextView nameText;
    ImageView iconImage;
    ImageView coverImage;
    ImageView superscriptImage;
    ImageView priceFlagImage;
    TextView priceText;
    TextView unitText;
    RelativeLayout downloadLayout;
    TextView goldText;
    public ProgressBar progressBar;//进度条，主题下载时显示
    public TextView buttonText;//theme状态显示
    TextView downloadCountText;


    public ThemeViewHolder(View itemView) {
        super(itemView);
        // Each lookup returns null if the inflated layout lacks that id, and the adapter
        // dereferences these fields without checking, so the layout must define every id.
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
        superscriptImage = (ImageView) itemView.findViewById(R.id.iv_superscript);
        priceFlagImage = (ImageView) itemView.findViewById(R.id.iv_price_flag);
        priceText = (TextView) itemView.findViewById(R.id.tv_price);
        unitText = (TextView) itemView.findViewById(R.id.tv_unit);
        downloadLayout = (RelativeLayout) itemView.findViewById(R.id.theme_download);
        goldText = (TextView) itemView.findViewById(R.id.txt_gold);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_theme);
        buttonText = (TextView) itemView.findViewById(R.id.btn_txt);
        downloadCountText = (TextView) itemView.findViewById(R.id.download_count_text);

    }
}
