package ui;

import com.cyvolin.whatbinday.ipswich.R;

/**
 * XML resource ids. Each is a final constant taken from the generated R class.
 */
public final class XmlIds
{
    public static final int preferences = R.xml.preferences;
}
