package com.renvolor.framework.common.displaylist;

import com.renvolor.framework.common.cslcomms.CSLObject;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.util.NumberEditor;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents a property definition as defined within the Properties repository.
 */
@XmlRootElement
public class PropDefn implements Serializable
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Vendor Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
	
	/**
	 * Enum defining validation strategies which can be applied to a property.
	 */
	public enum ValidationStrategy {
		/**
		 * Applies default validation for resource name.
		 */
		NAME {
			// The regex comes from the message bundle, so editing that text changes which names
			// are valid. The pattern is compiled once per constant.
			private final Pattern namePattern = Pattern.compile(Messages.getString("PropDefn_0")); //$NON-NLS-1$  

			@Override
			public EditResult validateName(String name) {
				// The whole trimmed name must match, and a null name throws.
				if (namePattern.matcher(name.trim()).matches()) {
					return EditResult.OK;
				}
				return EditResult.INVALID_NAME;
			}
		},
		/**
		 * Applies validation where name must start with an alphabetic character.
		 */
		NAME_ALPHA_START {
			private final Pattern namePattern = Pattern.compile(Messages.getString("PropDefn_1")); //$NON-NLS-1$  

			@Override
			public EditResult validateName(String name) {
				if (namePattern.matcher(name.trim()).matches()) {
					return EditResult.OK;
				}
				return EditResult.INVALID_NAME_ALPHA_START;
			}
		};
		
		public abstract EditResult validateName(String name);
	}
	
	/**
	 * Enum defining result of editing property value
	 */
	public enum EditResult {
		/**
		 * toString returns the bundle message, so concatenating a result shows that text rather
		 * than the constant name.
		 */
		OK ( Messages.getString("PropDefn.0") ),  //$NON-NLS-1$
		TOO_LONG ( Messages.getString("PropDefn.1") ), //$NON-NLS-1$
		VALUE_REQUIRED ( Messages.getString("PropDefn.2") ), //$NON-NLS-1$
		INVALID_BOOLEAN ( Messages.getString("PropDefn.3") ),  //$NON-NLS-1$
		INVALID_LIST_VALUE ( Messages.getString("PropDefn.4") ),  //$NON-NLS-1$
		NOT_AN_INTEGER(  Messages.getString("PropDefn.5") ), //$NON-NLS-1$
		TOO_MANY_DIGITS( Messages.getString("PropDefn.6") ),  //$NON-NLS-1$
		NOT_IN_A_RANGE( Messages.getString("PropDefn.7") ), //$NON-NLS-1$
		BAD_DATE_FORMAT( Messages.getString("PropDefn.8") ), //$NON-NLS-1$
		INVALID_NAME( Messages.getString("PropDefn_9") ),  //$NON-NLS-1$
		INVALID_NAME_ALPHA_START( Messages.getString("PropDefn_10") );  //$NON-NLS-1$

		private final String message;
	
		EditResult( String msg ) {
			this.message = msg;
		}
		
		@Override
		public String toString() {
			return this.message;
		}		
	}

	/**
	 * Enum defining contexts of the Command field.
	 *
	 */
	public enum CommandContext {
		NAME ( "NAME" ), //$NON-NLS-1$
		SET ( "SET" ), //$NON-NLS-1$
		ROUTE( "ROUTE"), //$NON-NLS-1$
		XSET ( "XSET" ),  //$NON-NLS-1$
		XROUTE ( "XROUTE" );  //$NON-NLS-1$

		private final String contextName;
		
		CommandContext( String name ) {
			this.contextName = name;
		}
		
		public String getContextName() {
			return this.contextName;
		}

	}
	
	/**
	 * The match is exact and case-sensitive. Returns null when no context has that name.
	 */
	public static CommandContext getCommandContext( String contextName ) {
		for (CommandContext cc : CommandContext.values()) {
			if (cc.contextName.equals(contextName)) {
				return cc;
			}
		}
		return null;
	}
	
	/**
	 * These format tags are compared with equals against displayFormat. They are not final, so
	 * reassigning one changes how every instance is validated.
	 */
	public static String displayFormatCharacter = "CHAR"; //$NON-NLS-1$
	public static String displayFormatInteger = "INT";  //$NON-NLS-1$
	public static String displayFormatList = "LIST"; //$NON-NLS-1$
	public static String displayFormatDate = "DATE"; //$NON-NLS-1$
	public static String displayFormatBoolean = "BOOL"; //$NON-NLS-1$

	public static int defaultLength = 0;
	public static boolean defaultRequired = false;
	public static boolean defaultEditable = true;
	public static boolean defaultKey = false;
	public static boolean defaultFormHide = false;

	private String propsName = ""; //$NON-NLS-1$
	private String keyLabel = ""; //$NON-NLS-1$
	private String displayName = ""; //$NON-NLS-1$
	private String cmdLiteral = ""; //$NON-NLS-1$
	private String cmdContext = ""; //$NON-NLS-1$
	private String displayFormat = ""; //$NON-NLS-1$
	private String tip = ""; //$NON-NLS-1$
	private int length = defaultLength;
	private String fieldValidation = ""; //$NON-NLS-1$
	private String defaultValue = ""; //$NON-NLS-1$
	private boolean required = defaultRequired;
	private boolean editable = defaultEditable;
	private boolean key = defaultKey;
	private boolean formHide = defaultFormHide;
	private String group = ""; //$NON-NLS-1$
	
	private String valueTrue = "";  //$NON-NLS-1$
	private String valueFalse = "";  //$NON-NLS-1$
		
	private ArrayList<String> ranges = new ArrayList<String>();
	private int[][] intRanges = new int[0][0];
	
	/**
	 * Property names used in the application
	 */
	
 // Resource item group
	public static final String ResourceGroup = "ResourceGroup"; //$NON-NLS-1$
	
 // Resource group properties
	public static final String RgType = "RgType";
	
 // Resource group member properties
	public static final String MbrName ="MbrName";
	public static final String RepositoryName ="RepositoryName";
 
 // Resource base properties
	public static final String ModelName = "ModelName";
	public static final String ModelType = "ModelType";
	public static final String ResourceType = "ResourceType";
	public static final String Notes = "Notes";
	
	
	/**
	 * Construct an empty PropDefn.
	 */
	public PropDefn() {
	}
	
	/**
	 * Construct a PropDefn from a properties definition <code>CSLObject</code>.
	 * @param cslObj \e CSLObject \b Supplies properties definition object.
	 */
	public PropDefn(CSLObject cslObj) {
		this.initialise(cslObj);
	}

	/**
	 * Builds and initialises a property definition from a properties definition CSLObject.
	 * @param cslObj \e CSLObject \b Supplies properties definition object.
	 */
	private void initialise(CSLObject cslObj) {
		propsName = cslObj.getFieldValueByLlbl("objectName"); //$NON-NLS-1$
		keyLabel = cslObj.getFieldValueByLlbl("keyLabel"); //$NON-NLS-1$
		displayName = cslObj.getFieldValueByLlbl("displayName"); //$NON-NLS-1$
		cmdLiteral = cslObj.getFieldValueByLlbl("cmdLiteral"); //$NON-NLS-1$
		cmdContext = cslObj.getFieldValueByLlbl("cmdContext"); //$NON-NLS-1$
		displayFormat = cslObj.getFieldValueByLlbl("displayFormat"); //$NON-NLS-1$
		tip = cslObj.getFieldValueByLlbl("tip"); //$NON-NLS-1$
		// If length is neither accepted by isValidInteger(5) nor "*", it keeps its previous value.
		// "*" resets it to defaultLength (0), which edit treats as no limit.
		NumberEditor edt = new NumberEditor(cslObj.getFieldValueByLlbl("length")); //$NON-NLS-1$
		if (edt.isValidInteger(5)) { 
			length = edt.intValue();
		}
		else if (cslObj.getFieldValueByLlbl("length").equals("*")) { //$NON-NLS-1$ //$NON-NLS-2$
			length = defaultLength;
		}
		fieldValidation = cslObj.getFieldValueByLlbl("fieldValidation"); //$NON-NLS-1$
		// This must run after displayFormat and fieldValidation are read, since it derives ranges,
		// intRanges and the boolean values from both. The setters for those two fields do not
		// rebuild these derived values.
		this.setRanges();
		defaultValue = cslObj.getFieldValueByLlbl("default"); //$NON-NLS-1$
		required = (cslObj.getFieldValueByLlbl("required").equalsIgnoreCase("y")); //$NON-NLS-1$ //$NON-NLS-2$
		editable = (cslObj.getFieldValueByLlbl("editable").equalsIgnoreCase("y")); //$NON-NLS-1$ //$NON-NLS-2$
		// A property is a key only when the editable field is "k", and that same value makes
		// editable false, so a key property is never editable from this source.
		key = (cslObj.getFieldValueByLlbl("editable").equalsIgnoreCase("k")); //$NON-NLS-1$ //$NON-NLS-2$
		formHide = (cslObj.getFieldValueByLlbl("formHide").equalsIgnoreCase("y")); //$NON-NLS-1$ //$NON-NLS-2$
	}


	/**
	 * Method to split field validation ranges into constituent parts.
	 */
	private void setRanges() {
		String rangeSeparator = ","; //$NON-NLS-1$
		String minMaxSeparator = "-"; //$NON-NLS-1$
		if (fieldValidation.length() != 0) {
			// CHAR and DATE are not tokenised. For DATE, fieldValidation is the SimpleDateFormat
			// pattern used by edit.
			if (!displayFormat.equals(displayFormatCharacter) && !displayFormat.equals(displayFormatDate)) {
				StringTokenizer parser = new StringTokenizer(fieldValidation, rangeSeparator);			
				while (parser.hasMoreTokens()) {
					ranges.add(parser.nextToken().trim());
				}
				if (displayFormat.equals(displayFormatInteger)) {
					intRanges = new int[ranges.size()][2];					
					for (int idx=0; idx<ranges.size(); ++idx) {
						String range = ranges.get(idx);
						// The first '-' splits min from max, so "1-10" gives [1,10] and "20" gives
						// [20,20]. A token that is not a number throws NumberFormatException out
						// of the constructor.
						int sepPos = range.indexOf(minMaxSeparator);
						if (sepPos < 0) {
							intRanges[idx][0] = Integer.parseInt(range);
							intRanges[idx][1] = intRanges[idx][0];
						} else {
							intRanges[idx][0] = Integer.parseInt(range.substring(0, sepPos));
							intRanges[idx][1] = Integer.parseInt(range.substring(sepPos+1));						
						}
					}
				}
				// A boolean needs exactly two tokens, the true form first and then the false form,
				// as in "Y,N". Otherwise valueTrue and valueFalse stay empty.
				if (displayFormat.equals(displayFormatBoolean)) {
					if (ranges.size() == 2) {
						valueTrue = ranges.get(0);
						valueFalse = ranges.get(1);
					}
				}
			}
		}
	}
	
	/**
	 * Gets the internal name of the resource property.
	 * 
	 * @return \e String \b Internal name.
	 */
	public String getPropsName() {

		return propsName;
	}

	/**
	 * Gets the field label for the resource property (used in commands).
	 * @return \e String \b Key label.
	 */
	public String getKeyLabel() {
		return keyLabel;
	}

	/**
	 * Gets the name of the resource property formatted as a UI display.
	 * @return \e String \b Display name.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Gets the command literal of the resource property.
	 * @return \e String \b Command literal.
	 */
	public String getCmdLiteral() {
		return cmdLiteral;
	}

	/**
	 * Gets the command context of the resource property.
	 * @return \e String \b Command context.
	 */
	public String getCmdContext() {
		return cmdContext;
	}

	/**
	 * Gets the display format of the resource property.
	 * @return \e String \b Display format.
	 */
	public String getDisplayFormat() {
		return displayFormat;
	}

	/**
	 * Gets the UI tip for properties of the resource property
	 * @return \e String \b Tip.
	 */
	public String getTip() {
		return tip;
	}

	/**
	 * Gets the number of characters permitted for the property value.
	 * @return \e int \b Number of characters permitted.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Gets the validation criteria for the resource property.
	 * @return \e String \b Validation string.
	 */
	public String getFieldValidation() {
		return fieldValidation;
	}

	/**
	 * Gets the default value for the resource property.
	 * @return \e String \b Default value.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * States if a value is required for the resource property.
	 * @return \e boolean \b True or false depending on requirement.
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * States if the resource property may be edited.
	 * @return \e boolean \b True or false dependent on configuration.
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * States if the resource property is the key field.
	 * @return \e boolean \b True or false dependent on configuration.
	 */
	public boolean isKey() {
		return key;
	}

	/**
	 * States if the resource property is hidden during UI form display.
	 * @return \e boolean \b True or false depending on configuration.
	 */
	public boolean isFormHide() {
		return formHide;
	}

	/**
	 * String representation of "true" for properties defined as booleans 
	 */
	public String getValueTrue() {
		return valueTrue; 
	}
	
	/**
	 * String representation of "false" for properties defined as booleans 
	 */
	public String getValueFalse() {
		return valueFalse; 
	}
	
	/**
	 * Edits the value assigned to the property as defined in the resource
	 * properties definition.
	 * @param value \e String \b Supplies value to edit.
	 * @return \e EditResult \b Result of value edit process.
	 */
	
	public EditResult edit( String value ) {
		// A null value throws NullPointerException here.
		String editedValue = value.trim();
				
		// An empty or blank value is replaced by the default, and the default then goes through
		// the same checks. A blank default still counts as empty.
		if (editedValue.length() == 0) {
			if (this.defaultValue.length() > 0) {
				editedValue = this.defaultValue; // set default value if new value empty
			}
		}
		if (editedValue.trim().length() == 0) { // default or value is empty so use it
			if (this.isRequired()) {
				return EditResult.VALUE_REQUIRED;
			}
			else {
				return EditResult.OK;
			}
		}
		
		// The name check takes precedence: when cmdLiteral is "NAME" and propsName is a
		// ResourceType name, the display format checks below are skipped entirely.
		ResourceDefn.ResourceType rt = ResourceDefn.getResourceType(this.propsName); 
		if ("NAME".equals(cmdLiteral) && rt != null) { //$NON-NLS-1$
			return rt.validateName(editedValue);
		}
		
		else if (displayFormat.equals(displayFormatBoolean)) {		
			// The comparison is exact and case-sensitive against the trimmed tokens. With no
			// validation values, every non-empty value is rejected.
			if (!ranges.contains(editedValue)) {
				return EditResult.INVALID_BOOLEAN;
			}
		}
		else if (displayFormat.equals(displayFormatList)) {
			if (! (editedValue.trim().isEmpty()) && !ranges.contains(editedValue)) {
				return EditResult.INVALID_LIST_VALUE;
			}
		}
		else if (displayFormat.equals(displayFormatInteger)) {
			NumberEditor numEdt = new NumberEditor(editedValue);
			// A non-integer is reported before a value that exceeds the configured length.
			if (!numEdt.isValidInteger(20)) {
				return EditResult.NOT_AN_INTEGER;
			}
			if (length > 0 && !numEdt.isValidInteger(length)) {
				return EditResult.TOO_MANY_DIGITS;
			}
			if (ranges.size() > 0) {
				// The value passes if any range contains it, because validRange is never reset
				// once set. For example, with "1-10,20" the value 20 misses the first range, hits
				// the second, and is OK.
				boolean validRange = false;
				for (int idx=0; idx<ranges.size(); ++idx) {
					// intRanges must have one row per entry in ranges. That holds only when both
					// were built by setRanges for an INT format.
					if (numEdt.isInRange(intRanges[idx][0], intRanges[idx][1])) {
						validRange = true;
					} else {
						if (validRange == true) {
							break; // if at least 1 range matched then ignore next mismatch
						}						
					}
				}
				if (!validRange) {
					return EditResult.NOT_IN_A_RANGE;
				}
			}
		}
		else if (displayFormat.equals(displayFormatDate)) {
			SimpleDateFormat dateFmt = new SimpleDateFormat(fieldValidation);
			dateFmt.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			// The ParsePosition form of parse returns null on failure instead of throwing. The
			// whole value must be parsed, so trailing characters are a bad date too.
			Date parseDate = dateFmt.parse(editedValue, pos);
			if (parseDate != null && pos.getIndex() == editedValue.length()) {
				editedValue = dateFmt.format(parseDate); 
			} else {
				return EditResult.BAD_DATE_FORMAT;
			}
		}
		else {
			// A length of 0 means no limit. This branch covers CHAR and any unrecognised format.
			if (length > 0) {
				if (editedValue.length() > length) {
					return EditResult.TOO_LONG;
				}
			}
		}

		return EditResult.OK;
	}
	
	/**
	 * Translate boolean to resource property definition representation. 
	 * @param val \e boolean \b Supplies boolean to map to string representation.
	 * @return \e String \b String representation of boolean.
	 */
	public String getBooleanRepresentation(boolean val) {
		if (val) {
			return valueTrue;			
		} else {
			return valueFalse;
		}
	}
	
	/**
	 * Gets the list of values for a property list.
	 * @return List of possible values for property.
	 */
	public List<String> getValidationListItems()
	{
		List<String> items = new ArrayList<String>();
		if ((displayFormatList.equals(this.displayFormat) || displayFormatBoolean.equals(this.displayFormat)) && this.fieldValidation != null)
		{
			// This re-reads fieldValidation, so setter changes show here but not in edit. Commas
			// split items, with surrounding whitespace removed. An empty fieldValidation yields
			// one empty item.
			items.addAll(Arrays.asList(this.fieldValidation.split("\\s*,\\s*"))); //$NON-NLS-1$
		}
		return items;
	}
	
	/**
	 * Get the name of property group to which this property belongs
	 * @return Property group name
	 */
	public String getGroup() {
		return group;
	}
	
	/**
	 * Set the name of the property group to which this property belong
	 * @param group Property group name
	 */
	public void setGroup(String group) {
		this.group = group;
	}
	
	/**
	 * Produces "keyLabel (displayName)" followed by ", key", ", editable" and ", required" as each
	 * applies.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(keyLabel);
		sb.append(" (");
		sb.append(displayName);
		sb.append(")");
		if(isKey()) {sb.append(", key");}
		if(isEditable()) {sb.append(", editable");}
		if(isRequired()) {sb.append(", required");}
		return sb.toString();
	}

	/**
	 * @param propsName the propsName to set
	 */
	public void setPropsName(String propsName) {
		this.propsName = propsName;
	}

	/**
	 * @param keyLabel the keyLabel to set
	 */
	public void setKeyLabel(String keyLabel) {
		this.keyLabel = keyLabel;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}



	/**
	 * @param cmdContext the cmdContext to set
	 */
	public void setCmdContext(String cmdContext) {
		this.cmdContext = cmdContext;
	}

	/**
	 * @param displayFormat the displayFormat to set
	 */
	public void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat;
	}

	/**
	 * @param tip the tip to set
	 */
	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * @param length the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @param fieldValidation the fieldValidation to set
	 */
	public void setFieldValidation(String fieldValidation) {
		this.fieldValidation = fieldValidation;
	}

	/**
	 * @param required the required to set
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * @param editable the editable to set
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(boolean key) {
		this.key = key;
	}

	/**
	 * @param formHide the formHide to set
	 */
	public void setFormHide(boolean formHide) {
		this.formHide = formHide;
	}		
	
	private static final long serialVersionUID = 1L;
}
