/*
 * Binds notes to list rows, each showing a title, a content preview, an optional date, a category
 * or star label and a selection mark. The owner supplies notes and the current search text through
 * setList, and categories through setCategory. setData reads both, plus user preferences, each
 * time a row is bound. Selection is tracked by adapter position in a sparse set shared by
 * toggleSelection, clearSelections and the selected-item getters. setData draws that selection
 * through the activated state and the viewSelected marker. Taps and long presses go, with the note
 * and its position, to one optional OnClickListener.
 */
package com.quavonia.memo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.R;
import com.quavonia.memo.database.CategoryEntity;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.helpers.ColorHelper;
import com.quavonia.memo.preferences.Preferences;
import com.quavonia.memo.utilities.ChecklistUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {
    private List<NoteEntity> mNotes;
    /**
     * May stay null until setCategory is called; until then setData hides the category label of
     * every note with a non-zero id.
     */
    private List<CategoryEntity> mCategory;

    private Context mContext;
    /**
     * Empty means no search; non-empty text turns on case-insensitive highlighting in setData and
     * is passed to the click listener.
     */
    private String searchText = "";
    /**
     * Holds only selected positions: toggleSelection deletes a key rather than storing false, so
     * the array's size equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems;
    private OnClickListener onClickListener = null;

    public NotesAdapter(List<NoteEntity> noteEntities, Context context) {
        this.mNotes = noteEntities;
        this.mContext = context;
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Shows the selection marker only for positions stored in selectedItems.
     */
    private void toggleSelected(View viewSelected, int position) {

        if (selectedItems.get(position, false)) {
            viewSelected.setVisibility(View.VISIBLE);
        } else {
            viewSelected.setVisibility(View.GONE);
        }
    }

    /**
     * Drops every selection and rebinds all rows so their markers disappear.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mNotes.size();
    }

    public NoteEntity getNote(int position) {
        return mNotes.get(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns the selected positions in ascending order, because SparseBooleanArray keeps its keys
     * sorted; toggling 3 and then 1 gives [1, 3].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    @Override
    public void onBindViewHolder(NotesAdapter.ViewHolder holder, int position) {
        holder.setData(mNotes.get(position), position);
    }

    @Override
    public NotesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Stores the list without notifying, so labels change only when rows are next bound.
     */
    public void setCategory(List<CategoryEntity> list) {
        mCategory = list;
    }

    /**
     * Replaces both the notes and the search text and rebinds every row; selected positions are
     * kept as they are.
     */
    public void setList(List<NoteEntity> noteEntities, String text) {
        mNotes = noteEntities;
        searchText = text;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Flips the selection of one position and rebinds only that row, which redraws its activated
     * state and marker.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public interface OnClickListener {
        /**
         * searchText is the search text that was active when the row was bound.
         */
        void onItemClick(View itemView, NoteEntity noteEntity, int position, String searchText);

        void onItemLongClick(View itemView, NoteEntity noteEntity, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainView;
        TextView textNoteTitle, textNoteContent, textCategory, textDate;
        View viewSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            mainView = itemView.findViewById(R.id.mainView);
            viewSelected = itemView.findViewById(R.id.viewSelected);
            textNoteTitle = itemView.findViewById(R.id.textNoteTitle);
            textNoteContent = itemView.findViewById(R.id.textNoteContent);
            textCategory = itemView.findViewById(R.id.textCategory);
            textDate = itemView.findViewById(R.id.textDate);

        }

        /**
         * Fills one row from the note; rows are recycled, so each branch sets visibility
         * explicitly and no state from an earlier note remains.
         */
        void setData(final NoteEntity noteEntity, final int position) {
            if (TextUtils.isEmpty(noteEntity.getTitle())) {
                textNoteTitle.setVisibility(View.GONE);
            } else {
                textNoteTitle.setVisibility(View.VISIBLE);
                textNoteTitle.setText(noteEntity.getTitle());
            }

            // Type 1 content is plain text cut to its first 250 characters, so a 300-character
            // note shows characters 0 to 249; every other type is rendered through ChecklistUtils.
            if (noteEntity.getType() == 1) {
                if (TextUtils.isEmpty(noteEntity.getContent())) {
                    textNoteContent.setVisibility(View.GONE);
                } else {
                    textNoteContent.setVisibility(View.VISIBLE);
                    final String content = noteEntity.getContent();
                    if (content.length() > 250) {
                        final String contentAfterLimitSet = content.substring(0, 250);
                        textNoteContent.setText(contentAfterLimitSet);
                    } else {
                        textNoteContent.setText(content);
                    }
                }

            } else {
                textNoteContent.setVisibility(View.VISIBLE);
                textNoteContent.setText(ChecklistUtils.getCheckListContent(noteEntity.getContent()));
            }

            // The date shows only when the saved view type is 0. Sort type 1 shows the created
            // date, and any other value shows the modified date. A missing date falls back to the
            // current time from new Date(), formatted in the medium style of the default locale.
            if (Preferences.getInstance().loadViewType(mContext) == 0) {
                textDate.setVisibility(View.VISIBLE);
                Date dateToDisplay = new Date();
                int sortType = Preferences.getInstance().getNoteSortType(mContext);
                if (sortType == 1) {
                    if (noteEntity.getCreatedDate() != null)
                        dateToDisplay = noteEntity.getCreatedDate();
                } else if (sortType == 0) {
                    if (noteEntity.getModifiedDate() != null)
                        dateToDisplay = noteEntity.getModifiedDate();
                } else {
                    if (noteEntity.getModifiedDate() != null)
                        dateToDisplay = noteEntity.getModifiedDate();
                }
                String finalDateToSet = DateFormat.getDateInstance(DateFormat.MEDIUM).format(dateToDisplay);
                textDate.setText(finalDateToSet);
            } else {
                textDate.setVisibility(View.GONE);
            }


            // Category id 0 means no category, so only a star can be shown; if a non-zero id
            // matches no loaded category, the label is hidden.
            if (noteEntity.getCategoryId() == 0) {
                if (noteEntity.getStar()) {
                    textCategory.setVisibility(View.VISIBLE);
                    textCategory.setText("★");
                } else {
                    textCategory.setVisibility(View.GONE);
                }
            } else {
                textCategory.setVisibility(View.GONE);
                if (mCategory != null) {
                    // Linear search by id; the first matching category is shown, with a star
                    // prefix when the note is starred.
                    for (int i = 0; i < mCategory.size(); i++) {
                        if (mCategory.get(i).getId() == noteEntity.getCategoryId()) {
                            textCategory.setVisibility(View.VISIBLE);
                            if (noteEntity.getStar()) {
                                String categoryWithStarText = "★ " + mCategory.get(i).getTitle();
                                textCategory.setText(categoryWithStarText);
                            } else {
                                textCategory.setText(mCategory.get(i).getTitle());
                            }
                            break;
                        }
                    }
                }
            }

            ColorHelper.setBackgroundListColor(mContext, mainView, noteEntity.getColorId());
            // The activated state and the viewSelected marker both follow selectedItems for this
            // position.
            mainView.setActivated(selectedItems.get(position, false));
            // The lambdas capture the note and position at bind time. With a null listener a tap
            // does nothing and a long press returns false, leaving the event unconsumed. Returning
            // true consumes the long press, so it does not also fire a tap.
            mainView.setOnClickListener(v -> {
                if (onClickListener == null) return;
                onClickListener.onItemClick(v, noteEntity, position, searchText);
            });
            mainView.setOnLongClickListener(v -> {
                if (onClickListener == null) return false;
                onClickListener.onItemLongClick(v, noteEntity, position);
                return true;
            });
            toggleSelected(viewSelected, position);
            // Highlighting runs after the plain text was set above, and it overwrites that text
            // with a spanned version when there is a match.
            if (searchText != null && !searchText.isEmpty()) {
                Log.d("Search_Debug", "Have search text: " + searchText);
                final String noteTitle = noteEntity.getTitle();
                // Only the first case-insensitive match is highlighted. For the title "Shopping
                // List" and the search "list", start is 9 and end is 13. An empty title gives -1,
                // so nothing is set and the hidden title stays hidden.
                final int start = TextUtils.isEmpty(noteTitle) ? -1 : noteTitle.toLowerCase().indexOf(searchText.toLowerCase());
                final int end = start + searchText.length();
                if (start != -1) {
                    Spannable spannableTitle = new SpannableString(noteTitle);
                    // A state list with one empty state set matches every state, giving a single
                    // search color. In the span, size -1 keeps the text size and BOLD sets the
                    // style.
                    final ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{mContext.getResources().getColor(R.color.colorSearchText)});
                    final TextAppearanceSpan highlightedSpanForTitle = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                    spannableTitle.setSpan(highlightedSpanForTitle, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textNoteTitle.setText(spannableTitle);
                } else {
                    if (!TextUtils.isEmpty(noteTitle))
                        textNoteTitle.setText(noteTitle);
                }

                // Type 2 content is never highlighted, so the checklist text set above stays, and
                // neither is empty content, whose view is hidden above.
                if (!(noteEntity.getType() == 2) && !TextUtils.isEmpty(noteEntity.getContent())) {
                    final String noteContent = noteEntity.getContent();
                    final int startContentPosition = noteContent.toLowerCase().indexOf(searchText.toLowerCase());
                    final int endContentPosition = startContentPosition + searchText.length();
                    if (startContentPosition != -1) {
                        Spannable spannableContent = new SpannableString(noteContent);
                        final ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{mContext.getResources().getColor(R.color.colorSearchText)});
                        final TextAppearanceSpan highlightedSpanForContent = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                        spannableContent.setSpan(highlightedSpanForContent, startContentPosition, endContentPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Truncation happens after the span is set, and subSequence keeps spans
                        // within the first 250 characters; a match that starts at index 250 or
                        // later is not visible in the preview.
                        if (spannableContent.length() > 250) {
                            final CharSequence contentAfterLimitSet = spannableContent.subSequence(0, 250);
                            textNoteContent.setText(contentAfterLimitSet);
                        } else {
                            textNoteContent.setText(spannableContent);
                        }
                    } else {
                        // Without a match the content is set again with the same 250-character cut
                        // used when no search is active.
                        if (noteContent.length() > 250) {
                            final String contentAfterLimitSet = noteContent.substring(0, 250);
                            textNoteContent.setText(contentAfterLimitSet);
                        } else {
                            textNoteContent.setText(noteContent);
                        }
                    }
                }
            }
        }
    }
}
