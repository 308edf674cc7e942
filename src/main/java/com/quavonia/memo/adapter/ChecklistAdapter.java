/*
 * Shows editable checklist items as rows with a checkbox, a text field, a delete icon and a drag
 * handle. Edits, ticks and reordering are written straight into the list passed to the
 * constructor. Touching a row's handle asks OnStartDragListener to start a drag, and the
 * MoveHelperAdapter and TouchViewHolder methods swap and highlight rows for DragItemTouchHelper.
 * Delete taps and the keyboard's Next action are reported to ItemListener by position, so the
 * owner does the actual adding and removing.
 */
package com.quavonia.memo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.R;
import com.quavonia.memo.helpers.DragItemTouchHelper;
import com.quavonia.memo.models.ChecklistContent;
import com.quavonia.memo.preferences.Preferences;
import com.quavonia.memo.utilities.Utils;

import java.util.Collections;
import java.util.List;

public class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ViewHolder>
        implements DragItemTouchHelper.MoveHelperAdapter {

    private final List<ChecklistContent> mChecklistContents;
    private final Context mContext;
    private ItemListener mListener;
    /**
     * Null until setDragListener is called; until then, touching the drag handle does nothing.
     */
    private OnStartDragListener mDragStartListener = null;

    public ChecklistAdapter(List<ChecklistContent> checklistContents, Context context, ItemListener listener) {
        this.mChecklistContents = checklistContents;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mChecklistContents.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChecklistAdapter.ViewHolder holder, int
            position) {
        ChecklistContent checklistContent = mChecklistContents.get(position);
        holder.setData(checklistContent);
        // Reattached on every bind so the handle refers to this holder. A touch-down starts the
        // drag immediately, with no long press, and returning false leaves the event unconsumed.
        holder.imgDrag.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (mDragStartListener != null) {
                    mDragStartListener.onStartDrag(holder);
                }
            }
            return false;
        });
    }

    @NonNull
    @Override
    public ChecklistAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checklist_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in the backing list; for example, moving from 1 to 2 turns [A, B,
        // C] into [A, C, B]. notifyItemMoved then animates the same change on screen.
        Collections.swap(mChecklistContents, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Returning true accepts every move request.
        return true;
    }

    public void setDragListener(OnStartDragListener dragStartListener) {
        this.mDragStartListener = dragStartListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements DragItemTouchHelper.TouchViewHolder {

        CheckBox checkBox;
        EditText textCheckboxTitle;
        ImageView imgDelete, imgDrag;
        ChecklistContent checklistContent;
        TextWatcher textWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            textCheckboxTitle = itemView.findViewById(R.id.textCheckboxTitle);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            imgDrag = itemView.findViewById(R.id.imgDrag);
        }


        @Override
        public void onItemSelected() {
            // The highlight depends on the theme: a light overlay on the dark theme and a dark
            // overlay on the light one.
            if (Preferences.getInstance().isDarkTheme(mContext)) {
                itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.overlay_white_20));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.overlay_dark_10));
            }
        }

        @Override
        public void onItemClear() {
            // Removes the drag highlight once the row is released.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        void setData(@NonNull ChecklistContent checklistContent) {
            this.checklistContent = checklistContent;
            checkBox.setChecked(checklistContent.getChecked());
            // The text style follows the stored checked state, using the Utils helpers for checked
            // and unchecked text.
            if (this.checklistContent.getChecked()) {
                Utils.setChecked(textCheckboxTitle);
            } else {
                Utils.removeChecked(textCheckboxTitle);
            }

            // Each toggle updates the bound item and restyles its text to match.
            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                this.checklistContent.setChecked(isChecked);
                if (this.checklistContent.getChecked()) {
                    Utils.setChecked(textCheckboxTitle);
                } else {
                    Utils.removeChecked(textCheckboxTitle);
                }
            });

            imgDelete.setOnClickListener(view -> {
                // Reads the position at click time, so the position is still correct after rows
                // have been moved or removed.
                mListener.onItemDelete(getAdapterPosition());
            });
            textCheckboxTitle.setText(this.checklistContent.getContent());
            // setRawInputType changes only the keyboard's input type, asking for sentence
            // capitalization on plain text.
            textCheckboxTitle.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
            // Shows a Next key on the keyboard, which the editor action listener below handles.
            textCheckboxTitle.setImeOptions(EditorInfo.IME_ACTION_NEXT);

            // The watcher of the previous bind goes, so a recycled row keeps one
            textCheckboxTitle.removeTextChangedListener(textWatcher);
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit is written straight into the bound item, so the list holds the
                    // current text without a separate save step.
                    ViewHolder.this.checklistContent.setContent(editable.toString());
                }
            };
            textCheckboxTitle.addTextChangedListener(textWatcher);

            textCheckboxTitle.setOnEditorActionListener((view, actionId, keyEvent) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Returning true consumes the action, so the default focus move to the next
                    // field does not also happen.
                    mListener.onEditorActionListener(getAdapterPosition());
                    return true;
                }
                return false;
            });

            textCheckboxTitle.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    // The delete icon is visible only while this row's text has focus, and the
                    // cursor is placed at the end of the text.
                    imgDelete.setVisibility(View.VISIBLE);
                    textCheckboxTitle.setSelection(textCheckboxTitle.getText().length());
                } else {
                    imgDelete.setVisibility(View.GONE);
                }
            });
        }
    }

    public interface ItemListener {
        void onItemDelete(int pos);

        void onEditorActionListener(int pos);
    }

    /**
     * Called on a touch-down of a row's drag handle, with that row's holder.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder holder);
    }
}
