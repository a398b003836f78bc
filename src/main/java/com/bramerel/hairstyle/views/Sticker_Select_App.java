/*
 * Runs a picker screen where a one-column list of six category icons sits beside a two-column grid
 * of sticker images. Tapping a category records its index in categoryPosition and calls
 * showSubItems, which gives the grid a new adapter over that category's drawable array. Tapping a
 * sticker returns result code 234 with the category index and the sticker's index in that array,
 * then finishes. Pressing back returns the same code with -1 for both values. Callers therefore
 * tell a pick from a cancel by the extras, not by the code.
 */
package com.bramerel.hairstyle.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.df.bwtnative.op3149.R;

import androidx.appcompat.app.AppCompatActivity;

public class Sticker_Select_App extends AppCompatActivity {
    public RecyclerView subItemsView;
    /**
     * Holds the last category the user tapped, and the sticker click listener reads it when
     * building the result. The grid has no adapter until a category is tapped, so a sticker can
     * only be picked after this has been set.
     */
    public int categoryPosition = 0; // Initialize categoryPosition to 0

    /**
     * The order here fixes each category's index, and index i selects the array in case i of
     * showSubItems: 0 caps, 1 beards, 2 men's hair, 3 women's hair (hairStyleDrawables), 4
     * goggles, and 5 tattoos through the default branch.
     */
    public int[] categoryIcons = {
            R.drawable.cap_men, R.drawable.beard_men, R.drawable.hair_men,
            R.drawable.hair_women, R.drawable.goggles_men, R.drawable.machine_tatto,
    };

    /**
     * A sticker's index in its category array is what the caller gets back as stickerItemPosition,
     * so the caller must map indexes in this same order.
     */
    public int[] hairStyleDrawables = {
            R.drawable.ghair1, R.drawable.ghair2, R.drawable.ghair3,
            R.drawable.ghair4, R.drawable.ghair5, R.drawable.ghair6,
            R.drawable.ghair7, R.drawable.ghair8, R.drawable.ghair9,
            R.drawable.ghair10
    };

    public int[] beardDrawables = {
            R.drawable.beard_1, R.drawable.beard_2, R.drawable.beard_3,
            R.drawable.beard_4, R.drawable.beard_5, R.drawable.beard_6,
            R.drawable.beard_7, R.drawable.beard_8, R.drawable.beard_9,
            R.drawable.beard_10, R.drawable.beard_11, R.drawable.beard_12
    };

    public int[] tattooDrawables = {
            R.drawable.tatto_1, R.drawable.tatto_2, R.drawable.tatto_3,
            R.drawable.tatto_4, R.drawable.tatto_5, R.drawable.tatto_6,
            R.drawable.tatto_7, R.drawable.tatto_8, R.drawable.tatto_9,
            R.drawable.tatto_10, R.drawable.tatto_11, R.drawable.tatto_13,
            R.drawable.tatto_14, R.drawable.tatto_15, R.drawable.tatto_16
    };

    public int[] capDrawables = {
            R.drawable.cap_1, R.drawable.cap_2, R.drawable.cap_3,
            R.drawable.cap_4, R.drawable.cap_5, R.drawable.cap_6,
            R.drawable.cap_7, R.drawable.cap_8, R.drawable.cap_9
    };

    public int[] menHairDrawables = {
            R.drawable.hair_men_1, R.drawable.hair_men_2, R.drawable.hair_men_3,
            R.drawable.hair_men_4, R.drawable.hair_men_5, R.drawable.hair_men_6,
            R.drawable.hair_men_7, R.drawable.hair_men_8, R.drawable.hair_men_9,
            R.drawable.hair_men_10, R.drawable.hair_men_11, R.drawable.hair_men_12,
            R.drawable.hair_men_13, R.drawable.hair_men_14, R.drawable.hair_men_15,
            R.drawable.hair_men_16
    };

    public int[] goggleDrawables = {
            R.drawable.goggles_1, R.drawable.goggles_2, R.drawable.goggles_3,
            R.drawable.goggles_4, R.drawable.goggles_5, R.drawable.goggles_6,
            R.drawable.goggles_7, R.drawable.goggles_8, R.drawable.goggles_9,
            R.drawable.goggles_10
    };

    @Override
    public void onBackPressed() {
        // Prepare the result intent
        Intent resultIntent = new Intent();
        // A value of -1 marks that nothing was chosen, because a real pick sends the same result
        // code 234.
        resultIntent.putExtra("categoryPosition", -1); // Default values when pressing back
        resultIntent.putExtra("stickerItemPosition", -1);

        // Set the result and finish the activity
        setResult(234, resultIntent);
        // The activity finishes here instead of calling super.onBackPressed, so the result set
        // just above is what the caller receives.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sticker);

        // Initialize and set up RecyclerViews
        RecyclerView categoryView = findViewById(R.id.rv_sticker_category);
        // The grid is kept in a field because showSubItems later swaps its adapter.
        subItemsView = findViewById(R.id.rv_sticker_sub_items);

        // The category list gets a span count of 1, a single column, and the sticker grid gets 2.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        RecyclerView.LayoutManager mLayoutManager3 = new GridLayoutManager(this, 2);

        categoryView.setLayoutManager(mLayoutManager);
        subItemsView.setLayoutManager(mLayoutManager3);

        // Only the category list gets an adapter here, so the sticker grid stays empty until a
        // category is tapped.
        CategoryAdapter categoryAdapter = new CategoryAdapter(Sticker_Select_App.this, categoryIcons);
        categoryView.setAdapter(categoryAdapter);
    }

    /**
     * Builds a new StickerItemAdapter over the chosen category's array and replaces whatever
     * adapter the grid had. For example, position 1 shows the twelve beard drawables.
     */
    public final void showSubItems(int position) {
        StickerItemAdapter stickerItemAdapter;
        // Set the respective sub-items drawables based on the selected category
        switch (position) {
            case 0:
                stickerItemAdapter = new StickerItemAdapter(this, capDrawables);
                break;
            case 1:
                stickerItemAdapter = new StickerItemAdapter(this, beardDrawables);
                break;
            case 2:
                stickerItemAdapter = new StickerItemAdapter(this, menHairDrawables);
                break;
            case 3:
                stickerItemAdapter = new StickerItemAdapter(this, hairStyleDrawables);
                break;
            case 4:
                stickerItemAdapter = new StickerItemAdapter(this, goggleDrawables);
                break;
            default:
                // Position 5, and any other index not matched above, falls through to the tattoo
                // drawables.
                stickerItemAdapter = new StickerItemAdapter(this, tattooDrawables);
                break;
        }

        // Set the adapter to the RecyclerView to display the sub-items
        subItemsView.setAdapter(stickerItemAdapter);
    }

    /**
     * An inner (non-static) class, so its click listeners can write the activity's
     * categoryPosition and call showSubItems.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<Sticker_Select_App.CategoryViewHolder> {

        public Context context;
        public int[] drawableIds;

        public CategoryAdapter(Context context, int[] drawableIds) {
            this.context = context;
            this.drawableIds = drawableIds;
        }

        @Override
        public Sticker_Select_App.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View listItem = inflater.inflate(R.layout.rv_collection_adapter, null);
            return new Sticker_Select_App.CategoryViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(final Sticker_Select_App.CategoryViewHolder holder, final int position) {
            try {
                // An index outside the array throws and lands in the catch below, leaving this row
                // with no image or listener.
                holder.iv_adapter.setImageResource(drawableIds[position]);

                holder.iv_adapter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category is stored before the grid is swapped, so any later sticker
                        // click reports this category.
                        categoryPosition = position;
                        showSubItems(position); // Show the sub-items for this category
                    }
                });
            } catch (Exception e) {
                // A binding failure only shows a toast, and the list keeps the row as it is.
                Toast.makeText(context.getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public int getItemCount() {
            return drawableIds.length;
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_adapter;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once per holder and reused every time the holder is
            // rebound.
            iv_adapter = (ImageView) itemView.findViewById(R.id.rv_adapter_view_item);
        }
    }

    /**
     * Shows one category's sticker drawables. Its listeners end the activity with the chosen
     * indexes.
     */
    public class StickerItemAdapter extends RecyclerView.Adapter<Sticker_Select_App.StickerItemViewHolder> {
        public Context context;
        public int[] drawableIds;

        public StickerItemAdapter(Context context, int[] drawableIds) {
            this.context = context;
            this.drawableIds = drawableIds;
        }

        @Override
        public Sticker_Select_App.StickerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View listItem = inflater.inflate(R.layout.sticker_item, null);
            return new Sticker_Select_App.StickerItemViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(final Sticker_Select_App.StickerItemViewHolder holder, final int position) {
            try {
                // Same bounds behaviour as the category adapter: an out-of-range index goes to the
                // catch and the toast.
                holder.sticker_item_image.setImageResource(drawableIds[position]);

                holder.sticker_item_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Return the selected category and sticker item positions
                        Intent resultIntent = new Intent();
                        // Read at click time, so it holds the last tapped category. For example,
                        // tapping category 1 and then the third sticker returns 1 and 2.
                        resultIntent.putExtra("categoryPosition", categoryPosition);
                        resultIntent.putExtra("stickerItemPosition", position);
                        // The same code 234 is used by the back handler, and only the extras
                        // differ.
                        setResult(234, resultIntent);
                        finish(); // Finish the activity and return to the caller
                    }
                });
            } catch (Exception e) {
                Toast.makeText(context.getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public int getItemCount() {
            return drawableIds.length;
        }
    }

    public class StickerItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView sticker_item_image;

        public StickerItemViewHolder(View itemView) {
            super(itemView);
            sticker_item_image = (ImageView) itemView.findViewById(R.id.sticker_item_iv);
        }
    }
}
