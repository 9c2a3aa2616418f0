/*
 * Shows a list of patients in a RecyclerView, one card per PatientDatum with name, mobile number,
 * MR number, photo and a call icon. The host passes in the list and a MessageActionInterface.
 * onCreateViewHolder inflates a card and hands that callback to the holder, and onBindViewHolder
 * fills the card from the list entry at the given position. Taps on the card reach onCardViewClick
 * with the adapter position, through the holder's onClick. Taps on the call icon reach onPhoneCall
 * with that patient's mobile number.
 */
package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.model.response.PatientDatum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PatientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG= EmailInboxAdapter.class.getSimpleName();

    private ArrayList<PatientDatum> mArraylistPatientList;
    private Context mContext;
    private MessageActionInterface mMessageActionInterface;
    private boolean isFromAppointment;

    /**
     * Callback the host implements: onPhoneCall receives the mobile number string of the tapped
     * row, and onCardViewClick receives the adapter position of the tapped card.
     */
    public interface MessageActionInterface {

        void onPhoneCall(String strPhn);

        void onCardViewClick(int pos);

    }

    /**
     * Keeps the caller's list by reference without copying it, so after changing that list the
     * caller must call a notify method for the rows to update.
     */
    public PatientListAdapter(Context context, ArrayList<PatientDatum> arrayList,
                              boolean isFromAppointment, MessageActionInterface messageActionInterface) {

        this.mContext=context;
        this.mArraylistPatientList=arrayList;
        this.mMessageActionInterface=messageActionInterface;
        this.isFromAppointment = isFromAppointment;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_patientlist, parent, false);
        return new PatientListViewHolder(view, mContext, mMessageActionInterface);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // With a null list nothing is bound, so a recycled card keeps the text and image it showed
        // before.
        if (mArraylistPatientList != null) {

            String strPatientName = mArraylistPatientList.get(position).getPatientName();
            String strMobileNo = mArraylistPatientList.get(position).getMobileNo();

            String strMrNo =mArraylistPatientList.get(position).getMrNumber();
            String strImageName =mArraylistPatientList.get(position).getImageName();


            if (holder instanceof PatientListViewHolder) {

                ((PatientListViewHolder) holder).mTxtViewNames.setText(strPatientName);


                ((PatientListViewHolder) holder).mTxtviewPhn.setText(strMobileNo);


                ((PatientListViewHolder) holder).mTxtViewMrNum.setText("MR No : " + strMrNo);

                // A photo is loaded only when the image name is non-null, non-empty and not a
                // single space. For example, " " takes the else branch and shows the default user
                // drawable, while a URL is fetched by Picasso with that drawable shown until it
                // arrives. The else branch sets the drawable itself because holders are recycled
                // and would otherwise keep showing the earlier image.
                if (strImageName != null && !strImageName.isEmpty() && !strImageName.equalsIgnoreCase(" ")) {

                    Picasso.get()
                            .load(strImageName)
                            .placeholder(R.drawable.ic_user_196_doctorapp)
                            .into(((PatientListViewHolder) holder).mImgViewPatient);

                } else {

                    ((PatientListViewHolder) holder).mImgViewPatient.setImageResource(R.drawable.ic_user_196_doctorapp);
                }

                // Both branches make the call icon visible, so it shows whatever the value of
                // isFromAppointment.
                if (isFromAppointment) {

                    ((PatientListViewHolder) holder).ivViewCall.setVisibility(View.VISIBLE);
                } else {
                    ((PatientListViewHolder) holder).ivViewCall.setVisibility(View.VISIBLE);
                }

                ((PatientListViewHolder) holder).ivViewCall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {


                        // The number comes from the position captured when this row was bound, not
                        // from getAdapterPosition as the card click uses, so it reflects the list
                        // entry at bind time.
                        mMessageActionInterface.onPhoneCall(mArraylistPatientList.get(position).getMobileNo());
                    }
                });

            }

        }

    }

    @Override
    public int getItemCount() {
        return mArraylistPatientList.size();

    }


    /**
     * Holds the card's views, looked up once for each inflated layout, and forwards card taps to
     * the host callback.
     */
    public static class PatientListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTxtViewNames, mTxtviewPhn, mTxtViewMrNum;
        public CardView mCardView;
        public Context mContext;
        public MessageActionInterface mMessageActionInterface;
        public ImageView mImgViewPatient, ivViewCall;

        /**
         * initView registers the click listener before the callback is stored here. This order
         * works because the callback is read only when a tap happens.
         */
        public PatientListViewHolder(@NonNull View itemView, Context context, MessageActionInterface messageActionInterface) {
            super(itemView);
            initView(itemView);
            this.mContext = context;
            this.mMessageActionInterface = messageActionInterface;
        }

        private void initView(View view) {

            mCardView = view.findViewById(R.id.card_view_patientlist);
            mTxtViewNames =  view.findViewById(R.id.txtPatientName);
            mTxtviewPhn =  view.findViewById(R.id.txtPatientPhn);
            mTxtViewMrNum =  view.findViewById(R.id.txtPatientMrNum);
            mImgViewPatient = view.findViewById(R.id.imgPatientThumbnail);
            ivViewCall = view.findViewById(R.id.imageViewCall);
            mCardView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {

            if (view.getId() == mCardView.getId()) {

                // getAdapterPosition is read at tap time so it matches the current data.
                // RecyclerView returns NO_POSITION (-1) while the item is being removed or before
                // layout, and that value is passed on unchanged.
                mMessageActionInterface.onCardViewClick(getAdapterPosition());

            }

        }

    }
}
