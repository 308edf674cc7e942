/*
 * Binds a list of categories to rows that show the title and an overflow icon. Tapping the icon
 * opens a popup whose rename and delete entries pass that row's category to the ItemListener. The
 * adapter keeps the caller's list by reference and makes no changes to it, so the owner applies
 * renames and deletions and notifies the adapter.
 */
package com.quavonia.memo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.R;
import com.quavonia.memo.database.CategoryEntity;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, so every change the owner makes must be
     * followed by a notify call.
     */
    private final List<CategoryEntity> mCategories;
    private final Context mContext;
    private ItemListener mListener;

    public CategoryAdapter(List<CategoryEntity> categories, Context context, ItemListener listener) {
        this.mCategories = categories;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdapter.ViewHolder holder, int position) {
        CategoryEntity categoryEntity = mCategories.get(position);
        holder.setData(categoryEntity);
    }

    @NonNull
    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list_item, parent, false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Replaced on each bind, so the popup acts on whichever category a recycled row currently
         * shows.
         */
        CategoryEntity categoryEntity;
        TextView textTitle;
        ImageView imgMenu;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
            imgMenu = itemView.findViewById(R.id.imgMenu);

            // Attached once per holder; it reads categoryEntity only when clicked, so it always
            // uses the latest bound category.
            imgMenu.setOnClickListener(view -> {
                PopupMenu popupMenu = new PopupMenu(mContext, imgMenu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    int itemId = item.getItemId();
                    if (itemId == R.id.action_rename) {
                        mListener.onRenameCategory(categoryEntity);
                    } else if (itemId == R.id.action_delete) {
                        mListener.onDeleteCategory(categoryEntity);
                    }
                    // Returning false leaves the click unconsumed, although the listener has
                    // already been notified.
                    return false;
                });
                popupMenu.inflate(R.menu.menu_category);
                popupMenu.show();
            });
        }

        void setData(CategoryEntity categoryEntity) {
            this.categoryEntity = categoryEntity;
            textTitle.setText(categoryEntity.getTitle());
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the category chosen from the row's
     * popup.
     */
    public interface ItemListener {

        void onRenameCategory(CategoryEntity category);

        void onDeleteCategory(CategoryEntity category);
    }
}
