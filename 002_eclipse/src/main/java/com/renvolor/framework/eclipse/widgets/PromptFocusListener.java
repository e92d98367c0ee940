package com.renvolor.framework.eclipse.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * A simple class to do some basic prompting for Text, Combo and CCombo fields.
 * Must be constructed on the UI thread, since Display.getCurrent() is null elsewhere.
 */
public class PromptFocusListener implements FocusListener
{
    @SuppressWarnings ("hiding")
    public static final String EC_COPYRIGHT =
            "(C) Copyright 2011, 2016 Example Corp.  Example Corp Confidential."; //$NON-NLS-1$

    @SuppressWarnings ("hiding")
    public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$

    @SuppressWarnings ("hiding")
    public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$

    @SuppressWarnings ("hiding")
    public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

    private String prompt = ""; //$NON-NLS-1$
    private Color normalForeground = null;
    private Font normalFont = null;
    /**
     * Besides styling, this colour marks the prompt state in focusGained.
     */
    private Color promptColor = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
    private Font promptFont = null;
    private Control widget = null;

    /**
     * Listens to focus events and updates the prompt text/font.
     * Resets to the widget's normal colour/font when the field has focus.
     * On focus lost, if the field text matches the prompt text (or is empty) the prompt font is used again.
     *
     * @param widget a CCombo, Combo or Text field to apply the prompting
     * @param prompt the text to use as the prompt
     */
    public PromptFocusListener(Control widget, String prompt)
    {
        FontData fd;

        // Falls back to the system font when the widget has none; only the first FontData entry is
        // used.
        if (widget.getFont() == null) {
            fd = Display.getCurrent().getSystemFont().getFontData()[0];
            normalFont = Display.getCurrent().getSystemFont();

        } else {
            fd = widget.getFont().getFontData()[0];
            normalFont = widget.getFont();
        }

        normalForeground = widget.getForeground();
        // Italic copy of the normal font at the same name and height, created and owned by this
        // listener.
        promptFont = new Font(Display.getCurrent(), new FontData(fd.getName(), fd.getHeight(), SWT.ITALIC));

        this.widget = widget;
        this.prompt = prompt;

        if (getWidgetText().length() == 0) {
            setTextToPrompt();
        }
    }

    /**
     * Overrides the focusGained method of the class FocusListener.
     * @param e
     */
    @Override
    public void focusGained(FocusEvent e)
    {
        // ie. if widget is not in the prompt colour, rebuild the prompt font from the current font
        if (!widget.getForeground().equals(promptColor)) {
            // Only when the normal text is showing is the prompt font rebuilt; the old one is
            // disposed first so handles do not pile up.
            FontData fd = normalFont.getFontData()[0];
            if (promptFont != null) {
                promptFont.dispose();
            }
            promptFont = new Font(Display.getCurrent(), new FontData(fd.getName(), fd.getHeight(), SWT.ITALIC));
        }

        // Case is ignored: with prompt "Filter", a typed "FILTER" is cleared on focus like the
        // prompt itself.
        if (getWidgetText().equalsIgnoreCase(prompt)) {
            setWidgetText(""); //$NON-NLS-1$
            widget.setForeground(normalForeground);
            widget.setFont(normalFont);
        }
    }

    /**
     * Overrides the focusLost method of the class FocusListener.
     * @param e
     */
    @Override
    public void focusLost(FocusEvent e)
    {
        if (getWidgetText().length() == 0 || getWidgetText().equalsIgnoreCase(prompt)) {
            setTextToPrompt();

        } else {
            widget.setForeground(normalForeground);
            widget.setFont(normalFont);
        }
    }

    /**
     * Use the prompt fields to set the widget's text to prompt.
     */
    private void setTextToPrompt()
    {
        // Skipped when the text already matches, avoiding a redundant text change and its modify
        // event.
        if (!getWidgetText().equals(prompt)) {
            setWidgetText(prompt);
        }

        widget.setForeground(promptColor);
        widget.setFont(promptFont);
    }

    /**
     * Return the widget's current value.
     * @return widget.getText()
     */
    private String getWidgetText()
    {
        String val = ""; //$NON-NLS-1$

        // Any other control reads as empty and setWidgetText ignores it, so only the colour and
        // font change.
        if (CCombo.class.isInstance(widget)) {
            val = ((CCombo)widget).getText();

        } else if (Text.class.isInstance(widget)) {
            val = ((Text)widget).getText();

        } else if (Combo.class.isInstance(widget)) {
            val = ((Combo)widget).getText();
        }

        return (val);
    }

    /**
     * Sets the current widget's value to the specified value.
     * @param val
     */
    private void setWidgetText(String val)
    {
        if (CCombo.class.isInstance(widget)) {
            ((CCombo) widget).setText(val);

        } else if (Text.class.isInstance(widget)) {
            ((Text) widget).setText(val);

        } else if (Combo.class.isInstance(widget)) {
            ((Combo) widget).setText(val);
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Releases only the italic font this listener created; normalFont belongs to the widget or
        // display.
        if (promptFont != null) {
            promptFont.dispose();
            promptFont = null;
        }

        super.finalize();
    }
}
