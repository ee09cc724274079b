/*
 * Lists speakers with name, title, company and photo, reading items from _SpeakerList, the same
 * list handed to the ArrayAdapter. getView reuses convertView and takes its holder from the tag.
 * When there is no convertView it inflates a row and builds a holder. The tag is set at the end of
 * every call, so both paths leave it attached. Photos load through Picasso with the speaker icon
 * as placeholder and fallback.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.Speaker;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SpeakerListAdapter extends ArrayAdapter<Speaker> {

    private ArrayList<Speaker> _SpeakerList;
    /**
     * Starts as an empty string; other classes may assign it.
     */
    public String referrer;
    /**
     * Taken at field initialisation, which runs before the constructor body, so mRes can read
     * resources from the application rather than from the passed context.
     */
    private A2zApplication mApp = A2zApplication.getApp();
    private Resources mRes;

    static class SpeakerViewHolder{
        public TextView speakerName;
        public ImageView speakerImage;
        public TextView speakerTitle;
        public TextView speakerCompany;
    }
    public SpeakerListAdapter(Context context, int textViewResourceId, ArrayList<Speaker> SpeakerList) {
        super(context, textViewResourceId, SpeakerList);
        _SpeakerList = SpeakerList;
        referrer = "";
        mRes = mApp.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        SpeakerViewHolder holder;
        // A new row gets no tag here; the tag is set once at the end for both branches.
        if(v == null){
            LayoutInflater vi;
            vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.speaker_list_item, null);
            v.setBackgroundColor(Color.TRANSPARENT);

            holder = new SpeakerViewHolder();

            holder.speakerName = (TextView) v.findViewById(R.id.speaker_name);
            holder.speakerImage = (ImageView) v.findViewById(R.id.speaker_image);
            holder.speakerTitle = (TextView) v.findViewById(R.id.speaker_title);
            holder.speakerCompany = (TextView) v.findViewById(R.id.speaker_company);


        }else{
            // This cast relies on the tag set at the end of an earlier call for this same view.
            holder = (SpeakerViewHolder) v.getTag();
        }

        Speaker speaker = _SpeakerList.get(position);
        if(speaker != null){

            // The prefix and its space appear only when the prefix is non-empty. Prefix "Dr",
            // first "Ann", last "Lee" and suffix "PhD" give "Dr Ann Lee PhD".
            holder.speakerName.setText((!TextUtils.isEmpty(speaker.Prefix())? speaker.Prefix() + " " : "") + speaker.FirstName() + " " + speaker.LastName() + " " + speaker.Suffix());


            // Empty title and company lines are set to GONE so the row collapses, and to VISIBLE
            // otherwise because recycled rows may have hidden them.
            if(!TextUtils.isEmpty(speaker.Title())) {
                holder.speakerTitle.setVisibility(View.VISIBLE);
                holder.speakerTitle.setText(speaker.Title());
            }else{
                holder.speakerTitle.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(speaker.Company())) {
                holder.speakerCompany.setVisibility(View.VISIBLE);
                holder.speakerCompany.setText(speaker.Company());
            }else{
                holder.speakerCompany.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(speaker.LogoUrl())){
                // If Picasso rejects the request with IllegalArgumentException, the bundled icon
                // is loaded instead, scaled with fit().
                try {
                    Picasso.with(getContext()).load(speaker.LogoUrl())
                            .placeholder(R.drawable.speakers_icon)
                            .into(holder.speakerImage);
                }catch(IllegalArgumentException ex){
                    Picasso.with(getContext()).load(R.drawable.speakers_icon).fit().into(holder.speakerImage);
                }
            }else{
                // Without a URL the icon is set directly, which also replaces a photo the recycled
                // row may still show.
                holder.speakerImage.setImageDrawable(mRes.getDrawable(R.drawable.speakers_icon));
            }


        }
        else{
            // A null item blanks the name and resets the image, leaving title and company as the
            // reused row had them.
            holder.speakerName.setText("");
            holder.speakerImage.setImageDrawable(mRes.getDrawable(R.drawable.speakers_icon));
        }


        v.setTag(holder);
        return v;
    }

}
