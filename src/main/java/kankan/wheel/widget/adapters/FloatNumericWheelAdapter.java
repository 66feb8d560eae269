package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.Log;

import com.branoro.ai.aircondition.tools.SpHelper;

/**
 * 数字滚轮适配器
 */
public class FloatNumericWheelAdapter extends AbstractWheelTextAdapter
{
	public static final float DEFAULT_MAX_VALUE = 9;

	private static final float DEFAULT_MIN_VALUE = 0;

	private int value = 1;

	// Values
	private float minValue;
	private float maxValue;
	private float currentMinValue = DEFAULT_MIN_VALUE;

	// format
	private String format;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 */
	public FloatNumericWheelAdapter(Context context, float minValue, float maxValue, String format)
	{
		super(context);

		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		currentMinValue = minValue;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	public FloatNumericWheelAdapter(Context context)
	{
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public FloatNumericWheelAdapter(Context context, float minValue, float maxValue)
	{
		this(context, minValue, maxValue, null);
	}

	@Override
	public CharSequence getItemText(int index)
	{
		// Logs on every item lookup and also calls getItemsCount, which reads preferences.
		Log.i("li_y", "getItemsCount == " + getItemsCount() + " -- index=" + index);
		if (index >= 0 && index < getItemsCount())
		{
			// Item values 0 to 2 step by 0.1, larger ones by 0.5, matching getItemsCount.
			if (getItemValue() <= 2)
			{
				// Item values follow currentMinValue, fixed at construction, because getItemsCount
				// may move minValue.
				float value = currentMinValue + index * 0.1f;
				return format != null ? String.format(format, value) : Float.toString(value);
			}
			else
			{
				float value = currentMinValue + index * 0.5f;
				// Clamps the last step so it never goes past maxValue.
				value = (value >= maxValue) ? maxValue : value;
				return format != null ? String.format(format, value) : Float.toString(value);
			}
		}
		return null;
	}

	@Override
	public int getItemsCount()
	{
		if (getItemValue() <= 2)
		{
			// Step 0.1 mode: 0 to 1 gives 11 items. Float rounding can drop one, e.g. 0.7*10 is
			// not exactly 7.
			return (int) (maxValue * 10 - currentMinValue * 10 + 1);
		}
		else
		{
			int temp = 0;
			minValue = currentMinValue;
			if (minValue == maxValue)
			{
				temp = 1;
			}
			else if (minValue > maxValue)
			{
				temp = 0;
			}
			else
			{
				// advances minValue itself, so it is reset to currentMinValue before each count
				while ((minValue < maxValue) && (minValue <= maxValue))
				{
					minValue += 0.5f;
					temp++;
				}
				temp += 1;
			}
			// the positive count for the current range is stored per item value
			if (temp > 0)
			{
				SpHelper.init(context).setIntValue("count" + getItemValue(), temp);
			}
			// Returns the count for the current range; a zero count is never saved.
			return temp;
		}
	}

	public void setItemValue(int value)
	{
		// Zero is mapped to 1 so it falls into the 0.1 step mode.
		if (value == 0)
		{
			this.value = 1;
		}else{
			this.value = value;
		}
	}
	
	public int getItemValue(){
		return value;
	}
}
