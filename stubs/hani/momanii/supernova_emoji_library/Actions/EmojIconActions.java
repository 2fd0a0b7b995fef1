// Stand-in for SuperNova emoji (not served here): the smiley button of a text box opens a grid of
// emoji that are typed into the box on tap; a listener hears when the soft keyboard opens/closes.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

public class EmojIconActions {

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    /** Makes the smiley button toggle the emoji grid above the text box. */
    public void ShowEmojIcon() {
        // Only the 80 emoji of the Unicode Emoticons block are offered, without the categories,
        // recents or backspace key of the SuperNova popup.
        final List<String> emoji = new ArrayList<>();
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) emoji.add(new String(Character.toChars(cp)));
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emoji));
        final PopupWindow popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (250 * context.getResources().getDisplayMetrics().density), true);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int start = Math.max(editText.getSelectionStart(), 0), end = Math.max(editText.getSelectionEnd(), 0);
                editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji.get(position));
            }
        });
        // The button's image stays as it is, while the library swaps it between its smiley and
        // keyboard icons as the popup opens and closes.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup.isShowing()) popup.dismiss();
                else popup.showAtLocation(rootView, Gravity.BOTTOM, 0, editText.getHeight());
            }
        });
    }

    /** The keyboard counts as open while it covers more than a quarter of the window. */
    public void setKeyboardListener(final KeyboardListener listener) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean open;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = rootView.getRootView().getHeight();
                boolean nowOpen = height > 0 && height - visible.bottom > height / 4;
                if (nowOpen == open) return;
                open = nowOpen;
                if (open) listener.onKeyboardOpen();
                else listener.onKeyboardClose();
            }
        });
    }
}
