// Stand-in for the ECG device maker's library (ecglib): the list of Bluetooth devices found by a scan.
package com.ecgmonitorhd.ecglib.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per device (once per address): its name and its address.
 */
public class LeDeviceListAdapter extends BaseAdapter {

    private final Context context;
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    public LeDeviceListAdapter(Context context) {
        this.context = context;
    }

    public void addDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        for (BluetoothDevice d : devices) {
            if (d.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        notifyDataSetChanged();
    }

    public BluetoothDevice getDevice(int position) {
        return devices.get(position);
    }

    public void clear() {
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            holder = new Holder();
            holder.name = new TextView(context);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.name.setTextColor(Color.BLACK);
            holder.address = new TextView(context);
            holder.address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.address.setTextColor(Color.DKGRAY);
            row.addView(holder.name);
            row.addView(holder.address);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        BluetoothDevice device = devices.get(position);
        String name = device.getName();
        holder.name.setText(name != null && name.length() > 0 ? name : "未知设备");
        holder.address.setText(device.getAddress());
        return convertView;
    }

    private static class Holder {
        TextView name;
        TextView address;
    }
}
