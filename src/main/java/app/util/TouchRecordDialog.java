/*
 * A dialog that, while the loaded config has ck_flag on, records each touch gesture passing
 * through it and reports it as the u_on_touch event. A down stores the start point and clears the
 * path, and each move appends a point. The up adds the end point, the pointer's tool and contact
 * size, the event's size, pressure and orientation, and a description of the input device and its
 * axis ranges. The collected map is then reported and every buffer cleared. Each event still goes
 * to the normal dialog dispatch, so recording never consumes touches.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.red.answer.utils.ConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TouchRecordDialog extends Dialog {

    /**
     * Screen coordinates, truncated to int, of each move sample between a down and its up; the two
     * lists stay index-aligned.
     */
    private List<Integer> xPoints = new ArrayList<>();
    private List<Integer> yPoints = new ArrayList<>();
    /**
     * Per-gesture report under short keys: ad* for the down point, am* for the path and au* for
     * the up point.
     */
    private HashMap<String, String> touchData = new HashMap<>();

    public TouchRecordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on every event; with no config or the flag off, nothing is recorded.
        if (ConfigHelper.config != null && ConfigHelper.config.ck_flag) {

            // getAction is not masked, so multi-pointer actions, which carry a pointer index, and
            // cancel match no case and are ignored.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A new gesture drops the points of one that ended without a lift.
                    xPoints.clear();
                    yPoints.clear();
                    // getRawX and getRawY give screen coordinates, independent of where the dialog
                    // sits.
                    int x = (int) ev.getRawX();
                    int y = (int) ev.getRawY();

                    touchData.put("adx", Integer.toString(x));
                    touchData.put("ady", Integer.toString(y));
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int x = (int) ev.getRawX();
                    int y = (int) ev.getRawY();

                    xPoints.add(x);
                    yPoints.add(y);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Each list becomes a JSON array string, for example [120,124,131] for three
                    // moves; a tap with no move gives [].
                    touchData.put("amx", JSONArray.parseArray(JSON.toJSONString(xPoints)).toString());
                    touchData.put("amy", JSONArray.parseArray(JSON.toJSONString(yPoints)).toString());

                    int x = (int) ev.getRawX();
                    int y = (int) ev.getRawY();

                    touchData.put("aux", Integer.toString(x));
                    touchData.put("auy", Integer.toString(y));
                    touchData.put("timestamp", "" + System.currentTimeMillis());
                    // For ACTION_UP the action index is 0, the only pointer left.
                    int pointerIndex = ev.getActionIndex();
                    touchData.put("tool_type", "" + ev.getToolType(pointerIndex));
                    touchData.put("major", "" + ev.getTouchMajor(pointerIndex));
                    touchData.put("minor", "" + ev.getTouchMinor(pointerIndex));
                    touchData.put("touch_deviceId", "" + ev.getDeviceId());
                    touchData.put("touch_source", "" + ev.getSource());
                    // getSize, getPressure and getOrientation without an index read the event's
                    // first pointer.
                    touchData.put("touch_size", "" + ev.getSize());
                    touchData.put("touch_pressure", "" + ev.getPressure());
                    touchData.put("touch_orientation", "" + ev.getOrientation());

                    try {
                        InputDevice inputDevice = ev.getDevice();
                        if (inputDevice == null) {
                            touchData.put("inputdevice_id", "NULL");
                        } else {
                            // Five fields joined by semicolons: name, id, descriptor, vendor id
                            // and product id.
                            touchData.put("inputdevice_id", String.format("%s;%d;%s;%d;%d",
                                    inputDevice.getName(),
                                    inputDevice.getId(),
                                    inputDevice.getDescriptor(),
                                    inputDevice.getVendorId(),
                                    inputDevice.getProductId())
                            );
                            // The source bitmask and the keyboard type, as decimal integers.
                            touchData.put("inputdevice_info", String.format("%d;%d",
                                    inputDevice.getSources(),
                                    inputDevice.getKeyboardType()));
                            KeyCharacterMap keyCharacterMap = inputDevice.getKeyCharacterMap();
                            if (keyCharacterMap == null) {
                                touchData.put("key_character_info", "NULL");
                            } else {
                                touchData.put("key_character_info", String.format("%d;%d;%d",
                                        keyCharacterMap.getKeyboardType(),
                                        keyCharacterMap.getModifierBehavior(),
                                        keyCharacterMap.describeContents()));
                            }

                            InputDevice.MotionRange size_range = inputDevice.getMotionRange(MotionEvent.AXIS_SIZE);
                            InputDevice.MotionRange pressure_range = inputDevice.getMotionRange(MotionEvent.AXIS_PRESSURE);
                            InputDevice.MotionRange major_range = inputDevice.getMotionRange(MotionEvent.AXIS_TOUCH_MAJOR);
                            InputDevice.MotionRange minor_range = inputDevice.getMotionRange(MotionEvent.AXIS_TOUCH_MINOR);
                            InputDevice.MotionRange orientation_range = inputDevice.getMotionRange(MotionEvent.AXIS_ORIENTATION);

                            // -6 is written for any axis the device gives no range for; with no
                            // ranges at all, axis_info reads -6.00 ten times.
                            float size_min = size_range == null ? -6 : size_range.getMin();
                            float size_max = size_range == null ? -6 : size_range.getMax();
                            float pressure_min = pressure_range == null ? -6 : pressure_range.getMin();
                            float pressure_max = pressure_range == null ? -6 : pressure_range.getMax();
                            float major_min = major_range == null ? -6 : major_range.getMin();
                            float major_max = major_range == null ? -6 : major_range.getMax();
                            float minor_min = minor_range == null ? -6 : minor_range.getMin();
                            float minor_max = minor_range == null ? -6 : minor_range.getMax();
                            float orientation_min = orientation_range == null ? -6 : orientation_range.getMin();
                            float orientation_max = orientation_range == null ? -6 : orientation_range.getMax();

                            // Ten values, min then max, for touch major, touch minor, size,
                            // pressure and orientation, each with two decimals in the default
                            // locale.
                            touchData.put("axis_info", String.format("%.2f;%.2f" +
                                            ";%.2f;%.2f" +
                                            ";%.2f;%.2f" +
                                            ";%.2f;%.2f" +
                                            ";%.2f;%.2f",
                                    major_min, major_max,
                                    minor_min, minor_max,
                                    size_min, size_max,
                                    pressure_min, pressure_max,
                                    orientation_min, orientation_max)
                            );
                        }
                    } catch (Exception e) {
                        // Keys already written before the exception stay in the report.
                        touchData.put("inputdevice_id", "Error");
                    }

                    // A copy of the map is reported: before first entry it is serialized on
                    // another thread, which can run after the clear below.
                    ReportTracker.reportEvent("u_on_touch", new HashMap<>(touchData));

                    // All buffers are reset after each gesture, so the next one starts empty.
                    xPoints.clear();
                    yPoints.clear();
                    touchData.clear();
                    break;
                }
            }
        }

        // Always reached, so the dialog's own handling sees every event whether or not it was
        // recorded.
        return super.dispatchTouchEvent(ev);
    }
}
