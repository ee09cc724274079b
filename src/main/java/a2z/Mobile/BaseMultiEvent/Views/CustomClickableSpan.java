/*
 * A clickable text span that stores a URL. When tapped, it uses the tapped view's context to open
 * ContentPageActivity, passing the URL as "ContentUrl" and the fixed title "Content".
 */
package a2z.Mobile.BaseMultiEvent.Views;

import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickableSpan extends ClickableSpan{

    private String mUrl;

    public CustomClickableSpan(String url){
        this.mUrl = url;
    }

    @Override
    public void onClick(View view) {
        startContentPage(view.getContext(), mUrl);
    }

    private void startContentPage(Context context, String url){
        Intent intent = new Intent(context, ContentPageActivity.class);
        intent.putExtra("ContentUrl", url);
        intent.putExtra("PageTitle", "Content");
        context.startActivity(intent);
    }
}
