package biz.welnorix.solmevan.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.CommentAdapter;
import biz.welnorix.solmevan.models.Comment;
import biz.welnorix.solmevan.network.GetCommentsRequest;
import biz.welnorix.solmevan.network.PostCommentRequest;

import com.obtalor.blowfish.BlowFish;
import com.solmevan.arda.R;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import ui.Dialogs;

/**
 * The comments on a guide (EXTRA_ID_GUIDE), and a form to post one with a rating.
 */
public class CommentsActivity extends JecoActivity {

    private int guideId;
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        guideId = getIntent().getIntExtra("EXTRA_ID_GUIDE", 0);

        setupActionBar();
        getSupportActionBar().setTitle(R.string.comments);

        adapter = new CommentAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        final EditText text = findViewById(R.id.edittext);
        final MaterialRatingBar rating = findViewById(R.id.comment_rating);
        findViewById(R.id.send_button).setOnClickListener(view -> {
            if (text.getText().toString().trim().isEmpty() || rating.getRating() < 1) {
                Dialogs.showMessage(this, getString(R.string.comment_missing), null);
                return;
            }
            PostCommentRequest request = new PostCommentRequest(guideId, text.getText().toString(), (int) rating.getRating());
            request.setOnFinishListener((response, cached) -> {
                text.setText("");
                loadComments();
            });
            request.setOnErrorListener(error -> Dialogs.showMessage(this, getString(R.string.network_error), null));
            BlowFish.addRequest(request);
        });
        loadComments();
    }

    private void loadComments() {
        GetCommentsRequest request = new GetCommentsRequest(guideId);
        request.setOnFinishListener((List<Comment> comments, boolean cached) -> {
            adapter.clear();
            adapter.addAll(comments);
        });
        request.setOnErrorListener(error -> Dialogs.showMessage(this, getString(R.string.network_error), null));
        BlowFish.addRequest(request);
    }

}
