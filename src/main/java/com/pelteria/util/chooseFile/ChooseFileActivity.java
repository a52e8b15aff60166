/*
 * Lets the user pick files found through MediaStore's external files table and returns them to the
 * caller. The "cz" extra chooses which extensions are queried and whether exactly one file must be
 * picked, and "lx" limits the result to one file. Rows live in search_result as DocBean objects
 * whose select flag each tap toggles. The search box shows a name-filtered list holding the same
 * objects, so selections made while filtering are kept. On confirm, getselectfile collects the
 * flagged beans from search_result and returns them under the "file" extra with RESULT_OK.
 */
package com.pelteria.util.chooseFile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelteria.R;
import com.pelteria.util.Logger;
import com.pelteria.util.chooseFile.adapter.ChooseFileAdapter;
import com.pelteria.util.dialog.DialogUtils;
import com.pelteria.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseFileActivity extends Activity {
    /**
     * When this is "1", getselectfile keeps only one selected file.
     */
    private String lx;
    private Context context;
    private TextView tishi;
    private TextView queren;
    private ImageView back;
    private SimpleAdapter madapter;
    private RecyclerView file_list;
    private ChooseFileAdapter adapter;
    /**
     * Every row found by queryFiles, in the order of its selectfile calls. This is the list
     * getselectfile scans.
     */
    private List<DocBean> search_result = new ArrayList<>();
    private List<DocBean> filterDateList = new ArrayList<>();
    private ClearEditText inputsearch;
    private ArrayList<DocBean> selectFile = new ArrayList<>();
    ArrayList<HashMap<String, Object>> itemdatafilter = null;
    public Dialog progressDialog = null;
    /**
     * Both storage permissions are requested together whenever read access is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * getStringExtra returns null when the extra is absent. Like any value other than "0" and
     * "12", null selects the PDF, image and video query.
     */
    private String cz = "";
    private String infopath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);
        this.context = this;
        lx = getIntent().getStringExtra("lx");
        cz = getIntent().getStringExtra("cz");
        // The permission request is answered asynchronously, and InitView runs straight after it,
        // so the query can run before read access is granted; onRequestPermissionsResult then
        // queries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(context,
                "android.permission.READ_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
            }
        }

        InitView();
    }

    private void InitView() {
        back = findViewById(R.id.choosefile_back);
        queren = findViewById(R.id.queren);
        tishi = findViewById(R.id.tishi);
        if ("1".equals(lx)) {
            tishi.setVisibility(View.VISIBLE);
        } else {
            tishi.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is rebuilt from the select flags on every tap of the confirm
                // button.
                getselectfile();
                // With cz "0", exactly one file must be selected. Otherwise any non-zero count is
                // returned.
                if ("0".equals(cz)) {
                    if (selectFile == null || selectFile.size() == 0) {
                        Toast.makeText(ChooseFileActivity.this, "请至少选择一条文件！", Toast.LENGTH_SHORT)
                            .show();
                    } else if (selectFile.size() > 1) {
                        Toast.makeText(ChooseFileActivity.this, "只能选择一个文件！", Toast.LENGTH_SHORT)
                            .show();
                    } else {
                        Intent intent = new Intent();
                        // selectFile is an ArrayList, so it goes into the intent as a Serializable
                        // extra.
                        intent.putExtra("file", selectFile);
                        Logger.e("这是几条！！！！", "onClick: " + selectFile.size());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    if (selectFile == null || selectFile.size() == 0) {
                        Toast.makeText(ChooseFileActivity.this, "请至少选择一条文件！", Toast.LENGTH_SHORT)
                            .show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("file", selectFile);
                        Logger.e("这是几条！！！！", "onClick: " + selectFile.size());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

            }
        });

        file_list = findViewById(R.id.file_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        file_list.setLayoutManager(linearLayoutManager);
        progressDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        // The query runs synchronously on this thread, so the loading dialog is closed right after
        // it returns.
        try {
            queryFiles();
        } catch (Exception e) {
            // On failure, search_result keeps whatever rows were added before the exception.
            Toast.makeText(this, "未获取到信息", Toast.LENGTH_LONG).show();
        }
        if (progressDialog != null) {
            DialogUtils.closeDialog(progressDialog);
        }
        for (int i = 0; i < search_result.size(); i++) {
            Logger.e("-------------", "InitView: " + search_result.get(i).getName());
        }
        // This adapter is bound to search_result. filterData later swaps in adapters over the
        // filtered list.
        adapter = new ChooseFileAdapter(context, search_result);
        file_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new ChooseFileAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggles the flag on the bean itself, then redraws every row.
                if (search_result.get(position).isselect()) {
                    search_result.get(position).setIsselect(false);
                } else {
                    search_result.get(position).setIsselect(true);
                }
                adapter.notifyDataSetChanged();

            }
        });
        inputsearch = findViewById(R.id.inputsearch);
        inputsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change, including a deletion back to empty, which restores
                // the full list.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is the read permission because
        // PERMISSIONS_STORAGE lists it first. The list is cleared before querying again, or rows
        // found by the first query would appear twice.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            search_result.clear();
            queryFiles();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 收集选中的文件；lx为"1"时只保留最后一个选中的文件
     */
    private void getselectfile() {
        // With lx "1", each selected row replaces the list, so the last one in list order wins: if
        // rows 2 and 5 are selected, only row 5 is returned.
        selectFile = new ArrayList<>();
        for (int i = 0; i < search_result.size(); i++) {
            if ("1".equals(lx)) {
                if (search_result.get(i).isselect()) {
                    selectFile = new ArrayList<>();
                    selectFile.add(search_result.get(i));
                }
            } else {
                if (search_result.get(i).isselect()) {
                    selectFile.add(search_result.get(i));
                }
            }
        }
    }

    /**
     * Matches a case-sensitive substring of the file name, and empty text shows search_result
     * itself. A new adapter is bound on each change. Its click handler toggles the same DocBean
     * objects, so getselectfile over search_result sees the change.
     */
    private void filterData(String filterStr) {
        filterDateList = new ArrayList<DocBean>();

        if (filterDateList == null) {
            return;
        }

        if (!TextUtils.isEmpty(filterStr)) {
            filterDateList.clear();
            for (int i = 0; i < search_result.size(); i++) {
                if (search_result.get(i).getName().contains(filterStr)) {
                    filterDateList.add(search_result.get(i));
                }
            }
        } else {
            // Reusing search_result itself means taps in the unfiltered view change the same list
            // that getselectfile reads.
            filterDateList = search_result;
        }
        getDataFilter(filterDateList);
        adapter = new ChooseFileAdapter(context, filterDateList);
        file_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new ChooseFileAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (filterDateList.get(position).isselect()) {
                    filterDateList.get(position).setIsselect(false);
                } else {
                    filterDateList.get(position).setIsselect(true);
                }
                adapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Shows a toast when nothing matches and wraps each bean in a map under the key "list".
     */
    private void getDataFilter(List<DocBean> fieldlist) {
        itemdatafilter = new ArrayList<HashMap<String, Object>>();
        if (fieldlist.size() == 0) {
            Toast.makeText(this, "没有您要查找的信息", Toast.LENGTH_LONG).show();
        }

        for (int i = 0; i < fieldlist.size(); i++) {
            try {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("list", fieldlist.get(i));
                itemdatafilter.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按操作类型查询SD卡中对应后缀的文件
     */
    private void queryFiles() {
        String[] projection = new String[] {
            MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE

        };//ID，路径，大小
        // The hint is hidden for "0" and "12" and left visible for every other type.
        if ("0".equals(cz)) {
            tishi.setVisibility(View.GONE);
            selectfile(projection, "%.ppt");
            selectfile(projection, "%.pptx");
            selectfile(projection, "%.doc");
            selectfile(projection, "%.docx");
            selectfile(projection, "%.xls");
            selectfile(projection, "%.xlsx");
        } else if ("12".equals(cz)) {
            tishi.setVisibility(View.GONE);
            selectfile(projection, "%.ppt");
            selectfile(projection, "%.pptx");
            selectfile(projection, "%.doc");
            selectfile(projection, "%.docx");
            selectfile(projection, "%.xls");
            selectfile(projection, "%.xlsx");
            selectfile(projection, "%.pdf");
            selectfile(projection, "%.jpg");
            selectfile(projection, "%.png");
            selectfile(projection, "%.mp4");
        } else {
            selectfile(projection, "%.pdf");
            selectfile(projection, "%.jpg");
            selectfile(projection, "%.png");
            selectfile(projection, "%.mp4");
        }
    }

    /**
     * 查询路径匹配该模式的文件并加入搜索结果
     */
    private void selectfile(String[] projection, String s) {
        DocBean docBean = new DocBean();
        Cursor cursor = getContentResolver().query(Uri.parse("content://media/external/file"),
            projection, MediaStore.Files.FileColumns.DATA + " like ?", new String[] {
                s
            }, null);
        // An empty result adds no rows.
        if (cursor != null && cursor.moveToFirst()) {
            int id_index = cursor
                .getColumnIndex(MediaStore.Files.FileColumns._ID);
            int _data_index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int _size_index = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            do {
                String id = cursor.getString(id_index);
                String path = cursor.getString(_data_index);
                // The size is kept in the column's text form rather than as a number.
                String size = cursor.getString(_size_index);
                docBean = new DocBean();
                docBean.setId(id);
                docBean.setPath(path);

                docBean.setSize(size);
                Logger.e("WORD", "queryFiles: " + path);
                // The name is the part after the last slash: "/storage/emulated/0/Docs/a.pdf"
                // gives "a.pdf". A path without a slash stays whole, since lastIndexOf returns -1
                // and the substring starts at 0.
                int point = path.lastIndexOf("/");
                String name = path.substring(point + 1);
                docBean.setName(name);
                Logger.e("test", name);
                search_result.add(docBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

}
