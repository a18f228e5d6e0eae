/*
 * Shows a star rating and, when tapped, opens CommentsActivity for a guide and language.
 * bindReview sets the stars and the click handler. loadRating queues a SnapshotRequest for the
 * given snapshot and calls bindReview with the snapshot's average rating, or with 0 on error, so
 * the button gets its handler in both cases.
 */
package biz.welnorix.solmevan.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import biz.welnorix.solmevan.models.Snapshot;
import biz.welnorix.solmevan.network.SnapshotRequest;
import biz.welnorix.solmevan.ui.CommentsActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.exception.BlowFishError;
import com.solmevan.arda.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ReviewButton extends LinearLayout {
    @BindView(R.id.rating_bar) MaterialRatingBar ratingBar;

    public ReviewButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.review_button, this);
        ButterKnife.bind(this);
    }

    /**
     * The rating is narrowed from double to float for the bar, and each call replaces the previous
     * click handler.
     */
    public void bindReview(final int guideId, final String language, double rating) {
        ratingBar.setRating((float)rating);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommentsActivity.class);
                intent.putExtra("EXTRA_ID_GUIDE", guideId);
                intent.putExtra("EXTRA_LANGUAGE_GUIDE", language);
                getContext().startActivity(intent);
            }
        });
    }

    public void loadRating(final int guideId, final String language, final int snapshotId) {
        Request<Snapshot> request = new SnapshotRequest(snapshotId);
        request.setOnFinishListener(new ResponseListener<Snapshot>() {
            @Override
            public void onResponse(Snapshot response, boolean isCache) {
                bindReview(guideId, language, response.getAverageRating());
            }
        });
        request.setOnErrorListener(new ErrorListener() {
            @Override
            public void onError(BlowFishError error) {
                // A failed request shows zero stars but still makes the button open the comments.
                bindReview(guideId, language, 0);
            }
        });
        BlowFish.addRequest(request);
    }
}
