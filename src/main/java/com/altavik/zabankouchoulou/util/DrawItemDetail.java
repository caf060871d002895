/*
 * Loads the draw item stored for a word from the draw item content provider and turns its JSON
 * description into a list of DrawGameView.DrawPoint objects. getDrawItem supplies the DrawItem
 * whose description getDrawPoints parses, so the two are called in that order.
 */
package com.altavik.zabankouchoulou.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;
import android.provider.BaseColumns;

import com.altavik.zabankouchoulou.db.GameContract;
import com.altavik.zabankouchoulou.element.DrawGameView;
import com.altavik.zabankouchoulou.model.DrawItem;
import com.altavik.zabankouchoulou.model.Word;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawItemDetail {

    Context context;
    Word word;

    public DrawItemDetail(Context context, Word word) {
        this.context = context;
        this.word = word;
    }

    /**
     * Queries rows whose num_id_draw_item_wrd equals word.getId(), sorted ascending by that
     * column, and builds a DrawItem from the first row; the finally block closes the cursor
     * whether or not reading succeeds.
     */
    public static DrawItem getDrawItem(Context context, Word word) {

        String[] selectionArgs = new String[]{String.valueOf(word.getId())};
        String sortOrder = "num_id_draw_item_wrd" + " ASC";

        Cursor cursor;
        long primaryId;
        long drawItemId;
        DrawItem drawItem;

        String projection[] = new String[]{
                BaseColumns._ID,
                "num_id_draw_item_wrd",
                "des_description_draw_item",
                "nam_name_draw_item_wrd"

        };


        String selection;
        selection = "num_id_draw_item_wrd" + " =? ";

        cursor = context.getContentResolver().query(
                GameContract.DrawItemTable.CONTENT_URI,             // The content URI of the draw items table
                projection,                                                 // The columns to return for each row
                selection,                                                  // Selection criteria
                selectionArgs,                                              // Selection arguments
                sortOrder);                                                 // The sort order for the returned rows


        try {
        cursor.moveToNext();

        primaryId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        drawItemId = cursor.getLong(cursor.getColumnIndex("num_id_draw_item_wrd"));

        String des = cursor.getString(cursor.getColumnIndex("des_description_draw_item"));
        String name = cursor.getString(cursor.getColumnIndex("nam_name_draw_item_wrd"));

        drawItem = new DrawItem(primaryId, drawItemId, des, name);
        } finally {
            cursor.close();
        }

        return drawItem;
    }


    /**
     * Expects a description such as {"points":[{"x":1.5,"y":2,"isFirst":true}, ...]}; x and y are
     * read as doubles and narrowed to float.
     */
    public static ArrayList<DrawGameView.DrawPoint> getDrawPoints(DrawItem drawItem
    ) {

        ArrayList<DrawGameView.DrawPoint> drawPoints = null;
        drawPoints = new ArrayList<>();
        String description = drawItem.getDescription();
        // The list is created before parsing starts, so on a JSONException the points read before
        // the failing entry are returned; e.g. if the second of three points lacks isFirst, the
        // result holds one point.
        try {
            JSONObject jsonObject = new JSONObject(description);
            JSONArray jsonArray = jsonObject.getJSONArray("points");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject pointObj = jsonArray.getJSONObject(i);
                float x = (float) pointObj.getDouble("x");
                float y = (float) pointObj.getDouble("y");
                PointF pointF = new PointF();
                pointF.x = x;
                pointF.y = y;
                boolean isFirst = pointObj.getBoolean("isFirst");
                DrawGameView.DrawPoint drawPoint = new DrawGameView.DrawPoint(pointF, isFirst);
                drawPoints.add(drawPoint);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return drawPoints;
    }

}
