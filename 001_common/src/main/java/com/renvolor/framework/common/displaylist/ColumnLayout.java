package com.renvolor.framework.common.displaylist;

import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.util.StringEditor;

import java.io.StringWriter;
import java.util.Objects;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Layout settings for a list column
 */
@XmlRootElement
public class ColumnLayout { 
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$


	/**
	 * Construct an empty column layout.
	 * The label will be set when the column is created.
	 */
	public ColumnLayout() {
	}
	
	/**
	 * 
	 * @param label Create a column with this label with default settings
	 *
	 */
	public ColumnLayout(String label) throws IllegalArgumentException {
		if(label == null || label.isEmpty()) {
			throw new IllegalArgumentException(Messages.getString("ColumnLayout_0")); //$NON-NLS-1$
		}
		this.label = label;
	}
	
	public ColumnLayout(ListFieldDefn defn) throws IllegalArgumentException {
		apply(defn);
	}
	
	public void apply(ListFieldDefn defn) throws IllegalArgumentException {
		if(defn == null || defn.getLabel() == null) {
			throw new IllegalArgumentException(Messages.getString("ColumnLayout_1")); //$NON-NLS-1$
		}
		
		if(label == null || label.isEmpty() || label.equals(defn.getLabel())) {
			label = defn.getLabel();
			visible = !defn.isHiddenByUser();
			hiddenByServer = defn.isHiddenByServer();
		} else {
			throw new IllegalArgumentException(Messages.getString("ColumnLayout_2")); //$NON-NLS-1$
		}
		
	}
	
	String label;
	
	public String getLabel() {
		return label;
	}

	boolean visible = true;

	Integer maxWidth = null;
	
	boolean hiddenByServer = false;

	/**
	 * @return Returns the visible.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * @param visible The visible to set.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	/**
	 * @param label The label to set.
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return the maxWidth
	 */
	public Integer getMaxWidth() {
		return maxWidth;
	}

	/**
	 * @param maxWidth the maxWidth to set
	 */
	public void setMaxWidth(Integer maxWidth) {
		this.maxWidth = maxWidth;
	}
	public String toString() {
		String result = null;
		
		try {
			
	      JAXBContext xmlContext = JAXBContext.newInstance(ColumnLayout.class);
	      Marshaller m = xmlContext.createMarshaller();

	       m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,true);
	       
	      StringWriter writer = new StringWriter();
	      m.marshal(this, writer);
	      result = writer.toString();
	      writer.close();
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
		
		
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if(ColumnLayout.class.isInstance(obj)) {
			ColumnLayout other = (ColumnLayout) obj;
			result = (StringEditor.bothNullOrEqual(this.getLabel(), other.getLabel())) &&
			(this.isVisible() == other.isVisible())
			;
			
		}
		return result;
		
	}

	@Override
	public int hashCode() {
		return Objects.hash(getLabel(), isVisible());
	}

	/**
	 * @return the hiddenByServer
	 */
	public boolean isHiddenByServer() {
		return hiddenByServer;
	}

	/**
	 * @param hiddenByServer the hiddenByServer to set
	 */
	public void setHiddenByServer(boolean hiddenByServer) {
		this.hiddenByServer = hiddenByServer;
	}
}
