package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows either example sentences or related words: a header at position 0, an ad at position 1
 * unless pro, and a footer last.
 */
public class DetailsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    boolean example = false;
    boolean related = false;
    DetailsFragment df;
    private ArrayList<ExampleSentenceList> exampleList;
    private ArrayList<SearchResultList> related_list;
    private Context mContext;

    /**
     * Changes the caller's list in place. Empty placeholders are inserted for the header and, when
     * not pro, the ad slot, and one is appended for the footer. Three sentences without pro give
     * six items: header 0, ad 1, sentences 2 to 4, footer 5. With pro there are five. Examples win
     * when both lists are given; with neither, the adapter is empty.
     */
    public DetailsListAdapter(Context _context, DetailsFragment df, ArrayList<ExampleSentenceList> exampleList, ArrayList<SearchResultList> result_list) {
        this.mContext = _context;
        if (exampleList != null) {
            this.exampleList = exampleList;
            // SharedClass.pro must keep this value, since getItemViewType reads it again to decide
            // whether position 1 is the ad.
            if (!SharedClass.pro)
                this.exampleList.add(0, new ExampleSentenceList("", ""));
            this.exampleList.add(0, new ExampleSentenceList("", ""));
            this.exampleList.add(new ExampleSentenceList("", ""));
            example = true;
        } else if (result_list != null) {
            this.related_list = result_list;
            if (!SharedClass.pro)
                this.related_list.add(0, new SearchResultList("", ""));
            this.related_list.add(0, new SearchResultList("", ""));
            this.related_list.add(new SearchResultList("", ""));
            related = true;
        }

        this.df = df;
    }

    /***
     * This is our adapter's onCreateViewHolder method.
     * We check the view type to determine what view holder to return
     * In the case of ads, headers or footers we create a view programmatically here
     * and then wrap in a view holder to return
     *
     * @param parent The view group the new view will be attached to
     * @param viewType The type of view we are inflating
     * @return viewHolder wrapping the inflated view
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types: 0 header, 1 content, 2 footer, 3 ad.
        switch (viewType) {
            // Return a simple view holder that wraps an empty ViewGroup for the footer
            case 2:
                return new FooterHolder(new LinearLayout(parent.getContext()));

            // Return a view holder that wraps a FrameLayout for the ad
            case 3:
                return new AdsHolder(new FrameLayout(parent.getContext()));

            // Return a simple view holder that wraps an empty ViewGroup for the header
            case 0:
                return new HeaderHolder(new LinearLayout(parent.getContext()));

            // For any other view type return a view holder for an example or related word block
            default:
                // Content holders follow whichever list was given at construction.
                if (example) {
                    return new ExampleViewHolder(
                            LayoutInflater.from(
                                    parent.getContext()).inflate(R.layout.def_block, parent, false));

                } else {
                    return new RelatedViewHolder(
                            LayoutInflater.from(
                                    parent.getContext()).inflate(R.layout.def_block, parent, false));
                }
        }
    }

    /***
     * The onBindViewHolder method is where we set the layout parameters
     * for the header, footer and ad, and fill the content blocks.
     * @param holder The ViewHolder for the given position.
     * @param position The position in the adapter associated with this viewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {
            // Set up the layout params for the header
            case 0:
                HeaderHolder headerHolder = (HeaderHolder) holder;

                headerHolder.itemView.setLayoutParams(
                        new RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small)));

                break;
            // Set up the layout params for the footer
            case 2:
                FooterHolder footerHolder = (FooterHolder) holder;
                // 80dp footer; density 2 gives 160px.
                float footerHeight = mContext.getResources().getDisplayMetrics().density * 80;

                footerHolder.itemView.setLayoutParams(
                        new RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) footerHeight));
                break;

            // Set up the layout params for the ad
            case 3:
                AdsHolder ad = (AdsHolder) holder;
                ad.itemView.setLayoutParams(
                        new RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                break;

            // Fill the example or related word block
            default:


                ViewGroup relativeLayout;
                // Holders are recycled, so the tag and the container's children are reset on every
                // bind.
                holder.itemView.setTag("" + position);
                if (example) {
                    // The position indexes the list directly because placeholders fill the header,
                    // ad and footer slots.
                    ExampleSentenceList exampleSentenceList = exampleList.get(position);


                    ExampleViewHolder exampleHolder = (ExampleViewHolder) holder;
                    relativeLayout = exampleHolder.container;
                    relativeLayout.removeAllViews();
                    df.generateExample(relativeLayout, exampleSentenceList);
                } else {
                    SearchResultList related = related_list.get(position);
                    RelatedViewHolder relatedViewHolder = (RelatedViewHolder) holder;
                    relativeLayout = relatedViewHolder.container;
                    relativeLayout.removeAllViews();
                    df.generateRelatedWord(relativeLayout, related);
                }
                df.setOnTouch(relativeLayout);
                break;

        }
    }

    @Override
    public int getItemCount() {
        if (example) {
            return exampleList.size();
        } else if (related) {
            return related_list.size();
        } else
            return 0;

    }

    /**
     * Checked in the order header, footer, ad. With pro and an empty list there are two items, and
     * position 1 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // Set the type of view we want to return depending on the position

        if (position == 0) {
            // Return 0 if we're at the header position
            return 0;
        } else if (position == getItemCount() - 1) {
            // Return 2 if we're at the footer position
            return 2;
        } else if (position == 1) {
            // Return 3 for the ad position unless the user is pro, then 1
            if (!SharedClass.pro) {
                return 3;
            } else {
                return 1;
            }
        } else {
            // Return 1 for all default positions
            return 1;
        }
    }

    /**
     * Drops the context, fragment and lists; the adapter must not be bound or counted afterwards.
     */
    public void clear() {
        mContext = null;
        df = null;
        if (exampleList != null)
            exampleList.clear();
        exampleList = null;
        if (related_list != null)
            related_list.clear();
        related_list = null;

    }

    /***
     * The view holder for the header
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /***
     * The view holder for the footer
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /***
     * The view holder for the ad.
     * We create the ad programmatically so we are really just wrapping
     * an empty view group in which we can add the ad on the fly.
     */
    class AdsHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        /**
         * Built in code rather than inflated. mContext must be an Activity for the large-screen
         * check, and df must still be set.
         */
        public AdsHolder(View itemView) {
            super(itemView);
            container = new RelativeLayout(mContext);
            container.setVisibility(View.GONE);
            ((RelativeLayout) container).setGravity(Gravity.CENTER);
            CardView card_view = new CardView(mContext);
            card_view.setPreventCornerOverlap(false);
            card_view.setUseCompatPadding(true);
            card_view.setCardBackgroundColor(SharedClass.getThemeColor(mContext, R.attr.background_color));

            card_view.setRadius(mContext.getResources().getDimension(R.dimen.card_radius));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            if (SharedClass.isLargeScreen((Activity) mContext)) {
                params.setMargins((int) mContext.getResources().getDimension(R.dimen.content_margin)
                        , (int) mContext.getResources().getDimension(R.dimen.content_margin_half)
                        , (int) mContext.getResources().getDimension(R.dimen.content_margin)
                        , (int) mContext.getResources().getDimension(R.dimen.content_margin_half));
            } else {
                params.setMargins((int) mContext.getResources().getDimension(R.dimen.content_margin_half), (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small), (int) mContext.getResources().getDimension(R.dimen.content_margin_half), (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small));
            }

            // Card and container both start GONE; the container is then handed to the fragment.
            card_view.setVisibility(View.GONE);
            ((ViewGroup) itemView).addView(card_view, params);

            card_view.addView(container, new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // The same container is passed for both parameters.
            df.setAdsWrapper(container, container);

        }
    }

    class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.content);
            // Example blocks get vertical padding that related-word blocks do not.
            container.setPaddingRelative(0, (int) mContext.getResources().getDimension(R.dimen.content_margin_half), 0, (int) mContext.getResources().getDimension(R.dimen.content_margin_half));
            SharedClass.resizePadding(container, mContext);

            // The title bar of the shared def_block layout is hidden for both block kinds.
            itemView.findViewById(R.id.title_bar).setVisibility(View.GONE);

        }
    }

    class RelatedViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public RelatedViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.content); // get list data container
            SharedClass.resizePadding(container, mContext);
            itemView.findViewById(R.id.title_bar).setVisibility(View.GONE);

        }
    }


}
