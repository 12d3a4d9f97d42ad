/*
 * Shows an explanation page for a term key. showNoun starts the activity with the key as an extra,
 * and getBundleExtras reads it back. initViewsAndEvents then loads the bundled HTML page named
 * after the key and sets a title looked up from two paired string arrays.
 */
package com.tortenix.cr.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortenix.cr.R;
import com.tortenix.cr.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NounActivity extends BaseActivity {
    public static final String KEY_NOUN = "key_noun";
    private String noun;

    @Bind(R.id.web_info)
    WebView webInfo;

    @OnClick(R.id.btn_want_show_more)
    void showMore() {
        // Opens an external page through ACTION_VIEW, handled by whichever installed app accepts
        // it.
        Uri uri = Uri.parse("http://www.company.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @OnClick(R.id.btn_immunity)
    void disclaimer() {
    }

    @OnClick(R.id.btn_got_it)
    void dismiss() {
        this.finish();
    }

    public static void showNoun(Context context, String noun) {
        Intent intent = new Intent(context, NounActivity.class);
        intent.putExtra(KEY_NOUN, noun);
        context.startActivity(intent);
    }

    private void initContent(String noun) {

        // The two arrays pair up by position. noun_name_items needs at least as many entries as
        // noun_items, or the loop below throws.
        String[] nounItems = getResources().getStringArray(R.array.noun_items);
        String[] nounNameItems = getResources().getStringArray(R.array.noun_name_items);

        Map<String, String> mapData = new HashMap<String, String>();

        for (int i = 0; i < nounItems.length; i++) {
            mapData.put(nounItems[i], nounNameItems[i]);
        }

        // A key missing from noun_items makes the lookup return null, which the concatenation
        // shows as the title "null".
        setActionBarTitle("" + mapData.get(noun));

        webInfo.loadUrl("file:///android_asset/html/" + noun + ".html");

    }

    public List<String> nounList;
    public List<String> htmlList;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The key is read from getIntent() rather than from the extras parameter.
        noun = getIntent().getExtras().getString(KEY_NOUN);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_noun;
    }

    @Override
    protected void initViewsAndEvents() {
        // A fully transparent color, so the layout background shows behind the page.
        webInfo.setBackgroundColor(Color.TRANSPARENT);
        initContent(noun);
    }
}
