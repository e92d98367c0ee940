package com.renvolor.framework.common.displaylist;

import com.renvolor.framework.common.nl1.Messages;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A ListFilterCondition expresses a condition or threshold which must be met in
 * order for a parent list entry to be displayed to the user.  Filters are built
 * out of multiple conditions.  Each condition consists of a field to compare,
 * a comparison operator, and a value or list of values to compare against the field.
 * 
 * A ListFilterCondition uses the following variables to perform its conditional
 * tests:
 * <ul>
 * <li>fieldDefn: the definition of the field the condition applies to.  Its data
 *     type determines whether the test is numeric.</li>
 * <li>operator: the type of test to perform (equals, not equals, less, less or equal,
 *     greater, greater or equal, in, not in, between, contains).</li>
 * <li>uneditedValue: the input from the user which is to be used for this condition.
 *     For the in, not in and between operators it is split into several values.
 *     Values may contain wildcards, which are converted into regular expressions.</li>
 * <li>highlight: if set true, entries meeting this condition are highlighted in the
 *     color given by red, green and blue.  Otherwise, the entry is suppressed.</li>
 * <li>red, green, blue: the components of the highlight color.</li>
 * </ul>
 */
@XmlRootElement
public class ListFilterCondition implements Serializable {

    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
    public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
    public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
    public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

    /**
     * Equals operator
     */
    public static final String opEquals = Messages.getString("ListFilterCondition_4"); //$NON-NLS-1$

    public static final String opNotEquals = Messages.getString("ListFilterCondition_5"); //$NON-NLS-1$

    public static final String opLess = Messages.getString("ListFilterCondition_6"); //$NON-NLS-1$

    public static final String opLessEqual = Messages.getString("ListFilterCondition_7"); //$NON-NLS-1$

    public static final String opGreater = Messages.getString("ListFilterCondition_8"); //$NON-NLS-1$

    public static final String opGreaterEqual = Messages
    .getString("ListFilterCondition_9"); //$NON-NLS-1$

    public static final String opIn = Messages.getString("ListFilterCondition_10"); //$NON-NLS-1$

    public static final String opNotIn = Messages.getString("ListFilterCondition_11"); //$NON-NLS-1$

    public static final String opBetween = Messages.getString("ListFilterCondition_12"); //$NON-NLS-1$

    public static final String opContains =  Messages.getString("ListFilterCondition_21"); //$NON-NLS-1$

    public static final String opWildcardSingle = Messages
    .getString("ListFilterCondition_13"); //$NON-NLS-1$

    public static final String opWildcardMulti = Messages
    .getString("ListFilterCondition_14"); //$NON-NLS-1$

    public static final String opWildcardSingleRegex = Messages
    .getString("ListFilterCondition_15"); //$NON-NLS-1$

    public static final String opWildcardMultiRegex = Messages
    .getString("ListFilterCondition_16"); //$NON-NLS-1$

    /**
     * The wildcard markers are not operators and are not in this list.
     */
    public static final String[] allowedOperands = {
        opIn, opNotIn, opBetween,
        opEquals, opNotEquals, opLess, opLessEqual, opGreater, opGreaterEqual,
        opContains
    };

    
    /**
     * A condition whose field label equals this text applies to every field.
     */
    public static final String anyField = Messages.getString("ListFilterCondition_22");
    
    /**
     * The array of values used for determining whether an entry meets the filtering conditions.
     * Notes:
     *   a) For single value operators, this array will contain only a single value.
     *   b) When either opIn or opNotIn was used, the number of values used for comparison can
     *      be one or more, depending on how many values were listed.
     *   c) When opBetween was used, the first element is the lower bound for the comparison
     *      and the second is the upper bound.
     */
    private String[]         values;

    /**
     * Matches values.length after extraction. The setters can set the two independently.
     */
    private int              totalValues                  = 0;

    /**
     * Non-null only after extraction finds wildcards. valueMeetsCondition uses null as its cue to
     * extract again.
     */
    private Pattern[]        pattern;

    /**
     * Flag set true when the operator compares against a single value
     */
    boolean                  singleValueTest              = false;

    /**
     * Flag set true when test is to be done with numeric values
     */
    boolean                  numericTest                  = false;

    /**
     * Flag set true if any of the values have wild cards in them
     */
    boolean                  wildcardTest                 = false;

    private ListFieldDefn    fieldDefn                    = null;

    private String           operator                     = ""; //$NON-NLS-1$

    private String           uneditedValue                = ""; //$NON-NLS-1$

    private boolean          highlight                    = false;

    private int              red                          = 0;
    private int              green                        = 0;
    private int              blue                         = 0;

    /**
     * Defaults to false, which means comparisons are case-sensitive.
     */
    private boolean          caseInsensitive              = false;

    // -------------------------- Constructors
    // ---------------------------------------------------------------

    /**
     * The default constructor.
     */
    public ListFilterCondition() {};

    /**
     * The "full" constructor, used to create a filtering condition.
     */
    public ListFilterCondition(ListFieldDefn fieldDefn, String operator,
        String uneditedValue, boolean highlight, int red, int green, int blue,
        boolean caseSensitive) {

        this.fieldDefn = fieldDefn;
        this.operator = operator;
        this.uneditedValue = uneditedValue;
        this.highlight = highlight;
        this.red = red;
        this.green = green;
        this.blue = blue;
        // Stored inverted: the constructor takes caseSensitive, while the field holds
        // caseInsensitive.
        this.caseInsensitive = !caseSensitive;

        // Runs extraction at once, so fieldDefn must not be null here. Its data type is read
        // during extraction.
        this.extractMultipleValues();

    }

    /**
     * Extracts the multiple values in the list variable, if required
     */
    public void extractMultipleValues() {

        StringTokenizer parser = null;

        // -------------- Parse the string if we are dealing with multiple
        // values
        if (!operator.equals(opIn) && !operator.equals(opNotIn)
            && !operator.equals(opBetween)) {
            // Single-value operators keep the whole input as values[0], separator characters
            // included.
            totalValues = 1;
        }
        else {

            String separator;

            // Between splits on a different separator than In and NotIn.
            if (!operator.equals(opIn) && !operator.equals(opNotIn)) {
                separator = Messages.getString("ListFilterCondition_20"); //$NON-NLS-1$
            }
            else {
                separator = Messages.getString("ListFilterCondition_19"); //$NON-NLS-1$
            }

            // StringTokenizer skips empty tokens, so adjacent separators count as one. An empty
            // input gives zero tokens and an empty values array.
            parser = new StringTokenizer(this.uneditedValue, separator);
            totalValues = parser.countTokens();

        }

        // Sized from countTokens, so the loop below fills every slot.
        values = new String[totalValues];

        if (parser == null) {
            values[0] = uneditedValue;
        }
        else {

            // Starts at -1 because the index is pre-incremented before each store.
            int cnt = -1;

            try {
                while (parser.hasMoreTokens()) {
                    values[++cnt] = parser.nextToken();
                }
            }
            catch (NoSuchElementException e) {
            }

        }

        // Determine if the condition is based on a single value
        if (operator.equals(opEquals) || operator.equals(opNotEquals)
            || operator.equals(opLess) || operator.equals(opLessEqual)
            || operator.equals(opGreater) || operator.equals(opGreaterEqual)
            || operator.equals(opContains)) {
            singleValueTest = true;
        }

        // Determine if the condition is based on numeric values
        if (fieldDefn.getDataType().equals(ListFieldDefn.typeNumeric)) {
            // Numeric fields skip wildcard detection. Wildcard characters in a numeric value reach
            // Double parsing as literal text and fail there.
            numericTest = true;
        }
        else {

            // Determine if the values list has wild cards in it.  Do the test only with the
            // In, NotIn, Equals and NotEquals operators
            if (operator.equals(opIn) || operator.equals(opNotIn) || 
                operator.equals(opEquals) || operator.equals(opNotEquals)) {
                
                // Wildcards are looked for only with In, NotIn, Equals and NotEquals. Less,
                // Greater, Between and Contains treat wildcard characters as plain text.
                for (int cnt = 0; cnt < totalValues; cnt++) {
                    if ((values[cnt].indexOf(opWildcardSingle) >= 0)
                         || (values[cnt].indexOf(opWildcardMulti) >= 0)) {
                        wildcardTest = true;
                        break;
                    }
                }
            }

            // If we have wild cards, convert each value into the appropiate regular
            // expression string and create a pattern object
            if (wildcardTest) {

                // One Pattern per value, at the same index as in values.
                pattern = new Pattern[totalValues];

                for (int cnt = 0; cnt < totalValues; cnt++) {
                    // Only the wildcard markers are replaced. Any other regex metacharacter in
                    // the value is escaped first, so it matches itself.
                    values[cnt] = values[cnt].replaceAll("[\\\\.\\[\\]{}()^$|+]", "\\\\$0"); //$NON-NLS-1$ //$NON-NLS-2$
                    values[cnt] = values[cnt].replace(opWildcardSingle,
                                                      opWildcardSingleRegex);
                    values[cnt] = values[cnt].replace(opWildcardMulti,
                                                      opWildcardMultiRegex);
                    if (isCaseInsensitive()) {
                        pattern[cnt] = Pattern.compile(values[cnt].toLowerCase());
                    }
                    else {
                        pattern[cnt] = Pattern.compile(values[cnt]);
                    }
                }

            }
        }
    }

    /**
     * Determines whether an achieved field value for this condition
     * meets the definied condition parameters, and thus should be displayed
     * to the user.
     * 
     * @param field
     *            ListField containing both the achieved calue and the field
     *            definition.
     * 
     * @return true if the entry should be highlighted or displayed,
     *         false if otherwise.
     */
    public boolean valueMeetsCondition(ListField field) {
        return valueMeetsCondition(field, false);
    }

    /**
     * Overloaded method which can be used to indicate to the routine that the numeric
     * test should be used even if the data type of the field is not numeric.
     * 
     * @param field
     *            ListField containing both the achieved calue and the field
     *            definition.
     * @param forceNumericTest
     *            Set True when we are required to perform the test as a numeric
     *            test, even though the field is not numeric
     * 
     */
    public boolean valueMeetsCondition(ListField field, boolean forceNumericTest) {

        boolean met = false;
        int comparison1 = 0;
        int comparison2 = 0;
        String testValue = null;

        // A null field never meets the condition, in either mode.
        if (field == null) {
            return false;
        }

        testValue = field.getValue();

        // If no pattern has been created, split up our values again
        if (pattern == null) {
            // pattern stays null for every condition without wildcards, so those conditions
            // re-parse uneditedValue on each call. That re-parse also replaces any values or
            // totalValues set directly.
            extractMultipleValues();
        }

        // If this condition doesn't apply to this field, just indicate a default
        // value.  In normal display mode, we want to display it.  In highlighting 
        // mode, we want to suppress it
        if (!(fieldDefn.getLabel().equals(anyField))) {
            if (!(field.getDefn().getLabel().equals(this.fieldDefn.getLabel()))) {
                if (isHighlight()) {
                    return false;
                }
                else {
                    return true;
                }
            }
        }
        
        // Don't perform the test if the test is numeric and the 
        // field value is empty
        if ((numericTest || forceNumericTest) && (testValue.length() == 0)) {
            return false;
        }

        // --------- Perform the test on a single value
        if (singleValueTest && !wildcardTest) {

            // Perform the test on a non-numeric value
            if (!numericTest && !forceNumericTest) {

                // Sub-test for contains.  No need to do a comparison
                // if this operator is being used
                if (operator.equals(opContains)) {
                    
                    if (isCaseInsensitive()) {
                        // Contains returns directly and never passes through the NotEquals
                        // inversion below.
                        met = testValue.toLowerCase().contains(values[0].toLowerCase());
                    }
                    else {
                        met = testValue.contains(values[0]);
                    }
                    
                    return met;
                }
                
                if (isCaseInsensitive()) {
                    comparison1 = testValue.toLowerCase().compareTo(
                                                                    values[0]
                                                                    .toLowerCase());
                }
                else {
                    comparison1 = testValue.compareTo(values[0]);
                }
            }
            else {
                // Both the field value and the condition value must parse as numbers, or a
                // NumberFormatException escapes. This differs from text order: "10" vs "9" is less
                // as text but greater as a number.
                comparison1 = (new Double(testValue))
                .compareTo(new Double(values[0]));
            }

            // With equality, comparison1 must be zero
            if ((comparison1 == 0)
                && (operator.indexOf(opEquals) >= 0 || operator
                                                       .equals(opNotEquals))) {
                met = true;
            }
            else if ((comparison1 < 0)
                     && (operator.equals(opLess) || operator.equals(opLessEqual))) {
                met = true;
            }
            else if ((comparison1 > 0)
                     && (operator.equals(opGreater) || operator
                                                       .equals(opGreaterEqual))) {
                met = true;
            }

            // NotEquals is evaluated as Equals above and then inverted here.
            if (operator.equals(opNotEquals)) {
                met = !met;
            }

            return met;

            // -------------------- Range Tests
        }
        else if ((!singleValueTest)
                 && !wildcardTest) {
            // If we are dealing with a multiple value operator, we only require
            // that one of the values has to be identical to the achieved value

            // For non-multiple valued operators, we will use the two values
            // as upper and lower ranges

        // Between operator: Use our ranges
            if (!operator.equals(opIn) && !operator.equals(opNotIn)) {

                // With fewer than two values there is no range, so it is not met.
                if (totalValues < 2) {
                    return met;
                }

            // Perform the test on a non-numeric value
                if (!numericTest && !forceNumericTest) {

                    // Between needs at least two tokens. Tokens after the second are ignored.
                    if (isCaseInsensitive()) {
                        comparison1 = testValue.toLowerCase().compareTo(
                                                                        values[0]
                                                                            .toLowerCase());
                        comparison2 = testValue.toLowerCase().compareTo(
                                                                        values[1]
                                                                            .toLowerCase());
                    }
                    else {
                        comparison1 = testValue.compareTo(values[0]);
                        comparison2 = testValue.compareTo(values[1]);
                    }
                }
                else {
                    comparison1 = (new Double(testValue))
                        .compareTo(new Double(values[0]));
                    comparison2 = (new Double(testValue))
                        .compareTo(new Double(values[1]));
                }

                // Both bounds are inclusive: values[0] is the lower bound and values[1] the upper.
                // For 5 between 1 and 10, comparison1 > 0 and comparison2 < 0, so it is met. If
                // the bounds are given in reverse order, nothing matches.
                if ((comparison1 >= 0)
                    && (comparison2 <= 0)) {
                    met = true;
                }

                return met;

            }

            // In and NotIn operators: Use values as single values for
            // comparison
            for (int cnt = 0; cnt < totalValues; cnt++) {

                // Perform the test on a non-numeric value
                if (!numericTest && !forceNumericTest) {

                    if (isCaseInsensitive()) {
                        comparison1 = testValue.toLowerCase().compareTo(
                                                                        values[cnt]
                                                                            .toLowerCase());
                    }
                    else {
                        comparison1 = testValue.compareTo(values[cnt]);
                    }
                }
                else {
                    comparison1 = (new Double(testValue))
                        .compareTo(new Double(values[cnt]));
                }

                // In stops at the first match. NotIn keeps scanning, but met stays true once any
                // value matches.
                if (comparison1 == 0) {
                    met = true;
                    if (operator.equals(opIn)) {
                        break;
                    }
                }
            }

            if ((operator.equals(opNotIn) || operator.equals(opNotEquals)) && met) {
                met = false;
            }
            else if ((operator.equals(opNotIn) || operator.equals(opNotEquals)) && !met) {
                met = true;
            }

            return met;

        }

        // ---------------- Test with wild cards
        else {

            // Test against the patterns, stopping at the first match for the
            // In and Equals operators

            for (int cnt = 0; cnt < totalValues; cnt++) {
                Matcher matcher;

                // Perform the case insensitive test, if required
                if (isCaseInsensitive()) {
                    // Both the pattern (lowercased when compiled) and the test value are
                    // lowercased, so case is ignored on both sides.
                    matcher = pattern[cnt].matcher(testValue.toLowerCase());
                }
                else {
                    matcher = pattern[cnt].matcher(testValue);
                }

                // matches() needs the whole value to fit the pattern, not just a part of it. In
                // and Equals stop at the first match.
                if (matcher.matches()) {
                    met = true;
                    if (operator.equals(opIn) || operator.equals(opEquals)) {
                        break;
                    }
                }
            }

            // NotIn and NotEquals are evaluated as In and Equals and then inverted.
            if ((operator.equals(opNotIn) || operator.equals(opNotEquals)) && met) {
                met = false;
            }
            else if ((operator.equals(opNotIn) || operator.equals(opNotEquals)) && !met) {
                met = true;
            }

            return met;
        }
    }

    // ------------------------------- Getters and Setters ----------------

    public ListFieldDefn getFieldDefn() {
        return fieldDefn;
    }

    public void setFieldDefn(ListFieldDefn fieldDefn) {
        this.fieldDefn = fieldDefn;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * Does not re-run extraction. Values are rebuilt only by extractMultipleValues, which
     * valueMeetsCondition calls only while pattern is null.
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getUneditedValue() {
        return uneditedValue;
    }

    /**
     * Like setOperator, this does not re-split the value.
     */
    public void setUneditedValue(String uneditedValue) {
        this.uneditedValue = uneditedValue;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * Does not update totalValues or the patterns to match.
     */
    public void setValues(String[] values) {
        this.values = values;
    }

    public int getTotalValues() {
        return totalValues;
    }

    public void setTotalValues(int totalValues) {
        this.totalValues = totalValues;
    }

    public boolean isSingleValueTest() {
        return singleValueTest;
    }

    public void setSingleValueTest(boolean singleValueTest) {
        this.singleValueTest = singleValueTest;
    }

    public boolean isNumericTest() {
        return numericTest;
    }

    public void setNumericTest(boolean numericTest) {
        this.numericTest = numericTest;
    }

    public boolean isWildcardTest() {
        return wildcardTest;
    }

    public void setWildcardTest(boolean wildcardTest) {
        this.wildcardTest = wildcardTest;
    }

    public boolean isCaseInsensitive() {
        return caseInsensitive;
    }

    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }
    
    /**
     * Generates a list filter condition in a string format for display.
     * 
     * @return The filter condition as a string.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // fieldDefn must not be null here.
        result.append(fieldDefn.getLabel());
        result.append(" ");
        result.append(operator);
        result.append(" ");
        
        // Multi-value operators show the raw input in parentheses, with the separators as typed.
        if (opIn.equals(operator)
            || opNotIn.equals(operator)
            || opBetween.equals(operator)) {
            result.append("(");
            result.append(uneditedValue);
            result.append(")");
        }
        else
        {
            result.append(uneditedValue);
        }
        
        return result.toString();
    }
    
    /**
     * This overrides the equals method for testing object equality.
     * 
     * @param o the object to test for equality.
     * @return true if the objects are equal, false if not.
     */
    @Override
    public boolean equals(Object o)
    {
        boolean result = false;
        
        if (ListFilterCondition.class.isInstance(o))
        {
        
            ListFilterCondition other = (ListFilterCondition) o;
            
            // Only label, operator and raw input are compared. Highlight, color and case
            // sensitivity are ignored, so conditions that differ only in those count as equal. A
            // null fieldDefn on either side throws a NullPointerException.
            result = this.fieldDefn.getLabel().equals(
                                                      other.fieldDefn.getLabel())
            && this.operator.equals(other.operator)
            && this.uneditedValue.equals(other.uneditedValue);            
        }
        
        return result;
    }
}
