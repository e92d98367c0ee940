/*
 * Builds a side-by-side comparison list from several comparator sources held by an application
 * instance, and keeps the per-comparison settings for key, ignored and hidden fields. Sources are
 * recorded by id. Adding them recomputes the union of visible labels and a label-by-source
 * mapping, which compare() then uses to tag copied field definitions and rows with a shared
 * compare label. editAndSet() validates user-edited field settings, replaces the labels, keys and
 * mapping, and writes them as XML to the working folder. The constructor reads that file back when
 * it is given an original source.
 */
package com.renvolor.framework.common.comparator;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.util.NumberEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class ComparatorHelper
{
    public static final String                  EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Software.  Example Confidential.";
    public static final String                  EC_APAR      = "3.1.1.00_00014";
    public static final String                  EC_FMID      = "H30SA10";
    public static final String                  EC_PID       = "5655-CSL";

    private AppInstance                         instance;
    /**
     * Source ids in comparison order; an id's position plus one is the tag compare() passes with
     * that source's rows and the number shown in the tooltip.
     */
    private ArrayList<Integer>                  sourceIds    = new ArrayList<Integer>();
    private ArrayList<String>                   keyFields    = new ArrayList<String>();
    private ArrayList<String>                   ignoreFields = new ArrayList<String>();
    private ArrayList<String>                   hideFields   = new ArrayList<String>();
    /**
     * Compare labels, one per row of sourceFields; rebuilt by defaultFieldSettings() and
     * editAndSet().
     */
    private String[]                            labels;
    /**
     * sourceFields[label][source] holds the field label in that source matched to labels[label],
     * or "" where the source has none; it must be sized to labels and sourceIds before compare()
     * runs.
     */
    private String[][]                          sourceFields;
    /**
     * Passed unchanged to the result list in compare(); by default all keys are shown.
     */
    private boolean                             showAllKeys       = true;
    private boolean                             showMatchedKeys   = false;
    private boolean                             showUnmatchedKeys = false;

    public static final String                  comparatorSavedDisplayPfx = "Comparator_";
    /**
     * The config file name is this prefix, the first source's list context and the suffix, so a
     * context of Jobs gives FUN_CompareConfig_Jobs.xml.
     */
    public static final String                  savedConfigurationPfx     = "FUN_CompareConfig_";
    public static final String                  savedConfigurationSfx     = ".xml";

    /**
     * A negative origSourceId adds no source and skips the restore. The restore runs after
     * addSource has built the defaults, so saved settings override them, and it needs the source
     * at position 0 that addSource supplied.
     */
    public ComparatorHelper(AppInstance instance,int origSourceId)
    {
        this.instance = instance;

        if (origSourceId >= 0) addSource(instance.getComparatorSource(origSourceId));

        instance.retrieveSavedDisplayComparatorSources();

        if (origSourceId > -1) restoreSavedConfiguration();
    }

    /**
     * Copies each source's mapped field definitions and visible rows into one compare-mode list,
     * tags the rows with the source's one-based position, then applies keys, ignore and hide
     * lists, and the source ids.
     */
    public DisplayList compare()
    {
        ComparatorSource compSce;
        DisplayList      origList,list = new DisplayList(instance.getInstance());
        String           keys = "", prevValue = "";
        int              idxSce, idxLbl;
        ListField        field;
        ListFieldDefn     defn;

        list.setCompareRows(true);
        list.setShowAllKeys(showAllKeys);
        list.setShowMatchedKeys(showMatchedKeys);
        list.setShowUnmatchedKeys(showUnmatchedKeys);

        for (idxSce=0;idxSce<sourceIds.size();idxSce++)
        {
            origList = (DisplayList) instance.getComparatorSource(sourceIds.get(idxSce).intValue()).getData(instance);

            // Each definition is copied into a new ListFieldDefn before its compare label is set,
            // rather than being changed on the source's own object.
            ArrayList<ListFieldDefn> defns = (ArrayList<ListFieldDefn>) origList.getFieldDefns().clone();

            for (int idxFld=0;idxFld<defns.size();idxFld++)
            {
                defn = new ListFieldDefn(defns.get(idxFld));

                for (idxLbl=0;idxLbl<labels.length;idxLbl++)
                {
                    // Matching is an exact, case-sensitive equals against this source's mapping.
                    // Fields mapped to no label, and labels on the hide list, add no definition.
                    if (sourceFields[idxLbl][idxSce].equals(defn.getLabel()) && !hideFields.contains(labels[idxLbl]))
                    {
                        defn.setCompareLabel(labels[idxLbl]);
                        // Key flags from the source are cleared here; keys come only from the
                        // joined keyFields string set below.
                        defn.setKey(false);
                        list.addFieldDefn(defn);
                    }
                }
            }

            ArrayList<ListRow> rows =  (ArrayList<ListRow>) origList.retrieveVisibleRows().clone();
            ListRow row;
            for (int idxRow=0;idxRow<origList.getVisibleRowCount();idxRow++)
            {
                row = new ListRow();
                ArrayList<ListField> fields = rows.get(idxRow).getFields();
                for (int idxFld=0;idxFld<fields.size();idxFld++)
                {
                    field = fields.get(idxFld);
                    defn = new ListFieldDefn(field.getDefn());
                    // Row fields get a compare label even when their label is hidden, unlike the
                    // definitions above.
                    for (idxLbl=0;idxLbl<labels.length;idxLbl++)
                        if (sourceFields[idxLbl][idxSce].equals(defn.getLabel())) defn.setCompareLabel(labels[idxLbl]);
                    row.addField(new ListField(defn,field));
                }
                // Rows are tagged "1", "2" and so on by source position.
                list.addRow(row,Integer.toString((idxSce+1)));
            }
        }

        // Keys are joined in sequence order with ";", so a list of Name and Type gives
        // "Name;Type", and no keys give "".
        for (int i=0;i<keyFields.size();i++)
        {
            if (i > 0) keys += ";";
            keys += keyFields.get(i);
        }
        list.setKeyFields(keys);
        list.setIgnoreFields(ignoreFields);
        list.setHideFields(hideFields);
        list.setComparatorSourceIds(sourceIds);

        // Takes the first source in sorted order, not sourceIds order; with no current source
        // there is nothing to compare instantly.
        compSce = this.getCurrentSources().isEmpty() ? null : this.getCurrentSources().get(0);
        // Instant comparison hides every visible non-key column whose value is the same in all
        // visible rows.
        if (compSce != null && compSce.isInstantComparison())
        {
            // Hide non-key fields whose value is the same in every row
            ArrayList<ListFieldDefn> defns = list.getFieldDefns();
            ArrayList<ListRow> rows = list.retrieveVisibleRows();
            for (int idxFld=0;idxFld<defns.size();idxFld++)
            {

                defn = defns.get(idxFld);
                if (defn.isVisible() && !defn.isKey())
                {
                    boolean fieldSameInAllRows = true;
                    boolean fieldContainsDifference = false;
                    // The scan stops at the first differing row, and a row lacking the field
                    // counts as "". For example, values A, A, B keep the column visible, while A,
                    // A, A hide it. With no rows the loop never runs, so each visible non-key
                    // column is hidden.
                    for (int idxRow=0;idxRow<rows.size() && defn.isVisible() && !fieldContainsDifference;idxRow++)
                    {
                        field = rows.get(idxRow).getField(defn.getLabel());
                        String value;
                        if (field == null) value = "";
                        else value = field.getValue();

                        // On the first row prevValue is seeded with the row's own value, so only
                        // later rows can differ.
                        if (idxRow == 0) prevValue = value;

                        if (!value.equals(prevValue))
                        {
                            fieldContainsDifference = true;
                        }
                        prevValue = value;
                    }
                    if (fieldSameInAllRows && !fieldContainsDifference) defn.setHiddenByUser(true);
                }
            }

            return list;
        }

        return list;
    }
    /**
     * Only the ids are cleared; labels, mapping and the key, ignore and hide lists stay as they
     * were until defaultFieldSettings runs.
     */
    public void clearSources()
    {
        sourceIds.clear();
    }
    /**
     * Adding a single source object recomputes the defaults at once. The int overload below only
     * records the id and does not check for duplicates.
     */
    public void addSource(ComparatorSource source)
    {
        addSource(source.getId());
        defaultFieldSettings();
    }
    public void addSource(int id)
    {
        sourceIds.add(new Integer(id));
    }
    /**
     * Appends every id first and then recomputes the defaults once for the whole set.
     */
    public void addSources(ComparatorSource[] sources)
    {
        int idx;

        for (idx=0;idx<sources.length;idx++)
        {
            addSource(sources[idx].getId());
        }
        defaultFieldSettings();
    }
    /**
     * Replaces the current sources with the given ones and then rebuilds the defaults.
     */
    public void setSources(ComparatorSource[] sources)
    {
        int idx;

        clearSources();
        for (idx=0;idx<sources.length;idx++)
        {
            addSource(sources[idx].getId());
        }
 
        defaultFieldSettings();
    }
    public int getSourceCount()
    {
        return sourceIds.size();
    }
    /**
     * Rebuilds labels and the mapping from the current sources. It clears ignore and hide,
     * although getUniqueLabels keeps and prunes existing keys. A label that some source lacks ends
     * up both ignored and hidden, with "" in that source's mapping cell.
     */
    private void defaultFieldSettings()
    {
        int  idxLbl, idxSce, idxDefn;
        ArrayList<ListFieldDefn> defns;
        ListFieldDefn     defn;
        DisplayList      list;
        boolean          fnd;

        ignoreFields.clear();
        hideFields.clear();

        labels = getUniqueLabels();
        initialiseSourceFields(labels.length,sourceIds.size());

        for (idxLbl=0;idxLbl<labels.length;idxLbl++)
        {
            for (idxSce=0;idxSce<sourceIds.size();idxSce++)
            {
                list = (DisplayList) instance.getComparatorSource(sourceIds.get(idxSce).intValue()).getData(instance);
                defns = list.getFieldDefns();
                fnd = false;
                for (idxDefn=0;idxDefn<defns.size();idxDefn++)
                {
                    defn  = defns.get(idxDefn);
                    // Definitions flagged to be ignored or hidden in comparisons are collected as
                    // they are scanned. The scan breaks at the matching label, but every label
                    // pass rescans from the start.
                    if (defn.ignoreInCompare() && !ignoreFields.contains(defn.getLabel()))
                        ignoreFields.add(defn.getLabel());

                    if (defn.hideInCompare() && !hideFields.contains(defn.getLabel()))
                        hideFields.add(defn.getLabel());

                    // The match is case-insensitive, yet the mapping stores the compare label's
                    // spelling rather than the source's own.
                    if (defn.isVisible() && defn.getLabel().equalsIgnoreCase(labels[idxLbl]))
                    {
                        fnd = true;
                        break;
                    }
                }

                if (!fnd)
                {
                    if (!ignoreFields.contains(labels[idxLbl]))  ignoreFields.add(labels[idxLbl]);
                    if (!hideFields.contains(labels[idxLbl]))    hideFields.add(labels[idxLbl]);
                    sourceFields[idxLbl][idxSce] = "";
                }
                else sourceFields[idxLbl][idxSce] = labels[idxLbl];
            }
        }
    }
    /**
     * sourceIdx is a position in sourceIds, not a source id; ArrayList.get throws for a position
     * out of range.
     */
    public ComparatorSource getSource(int sourceIdx)
    {
        return instance.getComparatorSource(sourceIds.get(sourceIdx).intValue());
    }
    /**
     * Returns the visible labels of the source at that position, in definition order. A position
     * at or past the end, or an unknown source, gives an empty list; sourceIdx must not be
     * negative.
     */
    public ArrayList<String> getSourceLabels(int sourceIdx)
    {
        ArrayList<String> sourceLabels = new ArrayList<String>();
        DisplayList list;
        ArrayList<ListFieldDefn> defns;

        if (sourceIdx < sourceIds.size() && instance.getComparatorSource(sourceIds.get(sourceIdx).intValue()) != null)
        {
            list = (DisplayList) instance.getComparatorSource(sourceIds.get(sourceIdx).intValue()).getData(instance);
            defns = list.getFieldDefns();
            for (int idxFld=0;idxFld<defns.size();idxFld++)
            {
                if (defns.get(idxFld).isVisible()) sourceLabels.add(defns.get(idxFld).getLabel());
            }
        }

        return sourceLabels;
    }
    /**
     * Collects visible labels in first-seen order across sources, with a case-sensitive duplicate
     * check. It adds key-flagged labels to keyFields without clearing earlier keys, then drops
     * keys, ignore entries and hide entries whose label is no longer present. It also assigns the
     * result to the labels field.
     */
    private String[] getUniqueLabels()
    {
        ArrayList<String> labelsList = new ArrayList<String>();
        int    idxSce, idxLbl;
        ArrayList<ListFieldDefn>   defns;
        DisplayList        origList;
        ListFieldDefn       defn;


        for (idxSce=0;idxSce<sourceIds.size();idxSce++)
        {
            origList = (DisplayList) instance.getComparatorSource(sourceIds.get(idxSce).intValue()).getData(instance);
            defns = origList.getFieldDefns();

            for (idxLbl=0;idxLbl<defns.size();idxLbl++)
            {
                defn = defns.get(idxLbl);
                if (defn.isVisible() && !labelsList.contains(defn.getLabel()))
                {
                    labelsList.add(defn.getLabel());
                    if (defn.isKey() && !keyFields.contains(defn.getLabel()))
                        keyFields.add(defn.getLabel());
                }
            }
        }
        for (int idxKey=0;idxKey<keyFields.size();idxKey++)
        {
            // Stepping the index back after a removal keeps the next element from being skipped.
            if (!labelsList.contains(keyFields.get(idxKey))) { keyFields.remove(idxKey); idxKey--; }
        }

        for (idxLbl=0;idxLbl<ignoreFields.size();idxLbl++)
        {
            if (!labelsList.contains(ignoreFields.get(idxLbl))) { ignoreFields.remove(idxLbl); idxLbl--; }
        }
        for (idxLbl=0;idxLbl<hideFields.size();idxLbl++)
        {
            if (!labelsList.contains(hideFields.get(idxLbl))) { hideFields.remove(idxLbl); idxLbl--; }
        }

        labels = new String[labelsList.size()];
        for (idxLbl=0;idxLbl<labelsList.size();idxLbl++)
            labels[idxLbl] = labelsList.get(idxLbl);
        return labels;
    }
    /**
     * Returns the label's one-based key position, compared without case, or "" for a non-key. With
     * keys Name and Type, "type" gives "2".
     */
    public String getKeySequence(String label)
    {
        for (int idxKey=0;idxKey<keyFields.size();idxKey++)
        {
            if (keyFields.get(idxKey).equalsIgnoreCase(label))  return Integer.toString((idxKey+1));
        }
        return "";
    }
    public boolean isIgnoreField(String label)
    {
        for (int i=0;i<ignoreFields.size();i++)
            if (ignoreFields.get(i).equalsIgnoreCase(label))  return true;

        return false;
    }
    public boolean isHideField(String label)
    {
        for (int i=0;i<hideFields.size();i++)
            if (hideFields.get(i).equalsIgnoreCase(label))  return true;

        return false;
    }
    /**
     * Gathers open and saved-display sources whose id is in sourceIds, then sorts them by
     * ComparatorSource's own ordering. Ids found in neither collection are left out.
     */
    public ArrayList<ComparatorSource> getCurrentSources()
    {
       ArrayList<ComparatorSource>       allSources = new ArrayList<ComparatorSource>();
       ArrayList<ComparatorSource>       currentSources = new ArrayList<ComparatorSource>();
       ComparatorSource       sce;

       allSources.addAll(instance.getOpenComparatorSources());
       allSources.addAll(instance.getSavedDisplayComparatorSources());

       for (int idxAll=0;idxAll<allSources.size();idxAll++)
       {
           sce = allSources.get(idxAll);
           if (sourceIds.contains(sce.getId()))
               currentSources.add(sce);
       }
       Collections.sort(currentSources);
       return currentSources;
    }
    /**
     * Runs three checks in order: duplicate labels, keys on hidden or ignored fields, and key
     * sequences that fail NumberEditor's integer check. The first failure returns its message and
     * leaves all state unchanged. Otherwise it replaces keys, hide and ignore lists, labels and
     * mapping, saves the configuration, and returns "".
     */
    public String editAndSet(ArrayList<ComparatorField> fields)
    {
        int idxLbl, idxSce, idxDup, idxCnt;
        ComparatorField fld;
        String msg = "";

        // Labels are compared without case, and the message gives one-based positions, so
        // duplicates at list entries 2 and 5 report 2 and 5. The non-empty message ends the outer
        // loop.
        for (idxLbl=0;idxLbl<fields.size() && msg.length() == 0;idxLbl++)
        {
            fld = fields.get(idxLbl);

            for (idxDup=idxLbl+1;idxDup<fields.size();idxDup++)
            {
                if (fields.get(idxDup).getLabel().equalsIgnoreCase(fld.getLabel()))
                {
                    msg = Messages.getString("ComparatorHelper_5") + fld.getLabel() + Messages.getString("ComparatorHelper_6") + (idxLbl+1) + Messages.getString("ComparatorHelper_7") + (idxDup+1) + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    break;
                }
            }
        }

        if (msg.length() == 0)
        {
            for (idxLbl=0;idxLbl<fields.size();idxLbl++)
            {
                fld = fields.get(idxLbl);

                if (fld.getKeySequence().trim().length() > 0 && (fld.isHidden() || fld.isIgnored()))
                {
                    msg = Messages.getString("ComparatorHelper_9") + fld.getLabel() + "."; //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                }
            }
        }

        if (msg.length() == 0)
        {
            for (idxLbl=0;idxLbl<fields.size();idxLbl++)
            {
                fld = fields.get(idxLbl);

                if (fld.getKeySequence().trim().length() > 0 && !new NumberEditor(fld.getKeySequence()).isValidInteger(12))
                {
                    msg = Messages.getString("ComparatorHelper_11") + fld.getLabel() + "."; //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                }
            }
        }

        if (msg.length() == 0)
        {
            clearHideFields();
            clearIgnoreFields();
            // The new mapping is indexed by the order of the given fields, with one column per
            // current source.
            initialiseSourceFields(fields.size(),sourceIds.size());
            labels    = new String[fields.size()];
            setKeyFields(fields);

            for (idxLbl=0;idxLbl<fields.size();idxLbl++)
            {
                fld = fields.get(idxLbl);
                if (fld.isHidden()) hideFields.add(fld.getLabel());
                if (fld.isIgnored()) ignoreFields.add(fld.getLabel());
                labels[idxLbl] = fld.getLabel();
                for (idxSce=0;idxSce<sourceIds.size();idxSce++)
                {
                    boolean fnd = false;
                    // A field's getSources() and getSourceFields() are read as parallel lists: the
                    // source field at the same index as the matching source id is stored. Sources
                    // that the field does not list get "".
                    for (idxCnt=0;idxCnt<fld.getSources().size();idxCnt++)
                    {
                        ComparatorSource source = fld.getSources().get(idxCnt);
                        if (source.getId() == sourceIds.get(idxSce).intValue())
                        {
                            fnd = true;
                            sourceFields[idxLbl][idxSce] = fld.getSourceFields().get(idxCnt);
                            break;
                        }
                    }
                    if (!fnd) sourceFields[idxLbl][idxSce] = ""; //$NON-NLS-1$
                }
            }
            saveConfiguration(fields);
        }
        return msg;
    }
    /**
     * Writes the settings as formatted XML named after the first source's list context. Nothing is
     * written with no sources or a null list. Exceptions are reported as console messages, and
     * finally closes the stream when marshalling throws.
     */
    private void saveConfiguration(ArrayList<ComparatorField> fields)
    {
        ComparatorConfiguration config;
        JAXBContext xmlContext;
        Marshaller m;
        FileOutputStream out = null;
        DisplayList list = null;
        File file;

        config = null;

        if (sourceIds.size() > 0)
        {
            list = (DisplayList) instance.getComparatorSource(sourceIds.get(0)).getData(instance);
            if (list != null)
            {
                config = new ComparatorConfiguration(list.getContext());
                config.setConfiguration(this, fields);
                try
                {
                    file = getSavedConfigFile(list);
                    out  = new FileOutputStream(file.getAbsolutePath());

                    xmlContext = JAXBContext.newInstance(ComparatorConfiguration.class);
                    m = xmlContext.createMarshaller();
                    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                    m.marshal(config,out);
                    out.close();
                }
                catch(Exception e) { instance.addConsoleMessage(e); }
                finally { if (out != null) try { out.close(); } catch(Exception e) {} }
            }
        }
    }
    /**
     * Loads the XML for the first source's context and hands this helper to the loaded
     * configuration to apply. Every Throwable is swallowed, so a missing or unreadable file leaves
     * the defaults from addSource in place.
     */
    private void restoreSavedConfiguration()
    {
        DisplayList list = (DisplayList) instance.getComparatorSource(sourceIds.get(0)).getData(instance);
        FileInputStream in = null;

        try
        {
            File file = getSavedConfigFile(list);
            in = new FileInputStream(file);
            JAXBContext xmlContext    = JAXBContext.newInstance(ComparatorConfiguration.class);
            Unmarshaller u            = xmlContext.createUnmarshaller();
            ComparatorConfiguration  config = (ComparatorConfiguration) u.unmarshal(in);
            in.close();

            config.restoreConfiguration(this);
        }
        catch(Throwable e){}
        finally { if (in != null) try { in.close(); } catch(Exception e) {} }
    }
    private File getSavedConfigFile(DisplayList list)
    {
        return new File(instance.getWorkingFolder(),savedConfigurationPfx + list.getContext() + savedConfigurationSfx);
    }
    private void clearIgnoreFields() { ignoreFields.clear(); }
    private void clearHideFields() { hideFields.clear(); }
    /**
     * Unlike defaultFieldSettings, this appends without checking for duplicates; the same holds
     * for setHideField.
     */
    public void setIgnoreField(String label)
    {
        ignoreFields.add(label);
    }
    public void setHideField(String label)
    {
        hideFields.add(label);
    }
    /**
     * Returns the live array, so changes by the caller alter what compare() uses.
     */
    public String[][] getSourceFields()
    {
        return sourceFields;
    }
    public String[] getLabels()
    {
        return labels;
    }
    /**
     * Every cell starts as "", so cells never matched stay non-null for the equals calls in
     * compare().
     */
    private void initialiseSourceFields(int lblCnt,int sceCnt)
    {
        int idxLbl, idxSce;

        sourceFields = new String[lblCnt][sceCnt];

        for (idxLbl=0;idxLbl<lblCnt;idxLbl++)
            for (idxSce=0;idxSce<sceCnt;idxSce++)
            sourceFields[idxLbl][idxSce] = "";  //$NON-NLS-1$
    }
    /**
     * Orders key labels by their parsed sequence using insertion. Because the test is strictly
     * greater, equal sequences keep input order: A 2, B 1 and C 2 trace to [A], then [B, A], then
     * [B, A, C]. It relies on editAndSet having validated each sequence first.
     */
    private void setKeyFields(ArrayList<ComparatorField> fields)
    {
        int              idxKey, idxFld, sequence;
        boolean          placed;
        ComparatorField  field;
        ArrayList<Integer> sequences = new ArrayList<Integer>();

        keyFields.clear();

        for (idxFld=0;idxFld<fields.size();idxFld++)
        {
            field = fields.get(idxFld);

            if (field.getKeySequence().trim().length() > 0)
            {
                sequence = Integer.parseInt(field.getKeySequence());
                placed = false;

                if (keyFields.size() > 0)
                {
                    for (idxKey=0;idxKey<keyFields.size();idxKey++)
                    {
                        if (sequences.get(idxKey).intValue() > sequence)
                        {
                            keyFields.add(idxKey,field.getLabel());
                            sequences.add(idxKey,new Integer(sequence));
                            placed = true;
                            break;
                        }
                    }
                }
                if (!placed)
                {
                    keyFields.add(field.getLabel());
                    sequences.add(new Integer(sequence));
                }
            }
        }
    }
    public void setShowAllKeys(boolean showAllKeys) { this.showAllKeys = showAllKeys; }
    public void setShowMatchedKeys(boolean showMatchedKeys) { this.showMatchedKeys  = showMatchedKeys; }
    public void setShowUnmatchedKeys(boolean showUnmatchedKeys) { this.showUnmatchedKeys = showUnmatchedKeys; }

    public boolean showingAllKeys() { return showAllKeys; }
    public boolean showingMatchedKeys() { return showMatchedKeys; }
    public boolean showingUnmatchedKeys() { return showUnmatchedKeys; }
    /**
     * Returns "" with no sources; otherwise a heading followed by one "\r\nN = title" line per
     * known source. Unknown sources are skipped, but N still counts their positions.
     */
    public String getSourcesAsTooltipText()
    {
        String text = "";

        for (int idxSce=0;idxSce<sourceIds.size();idxSce++)
        {
            if (idxSce == 0)   text = Messages.getString("ComparatorHelper_16");  //$NON-NLS-1$
            if (instance.getComparatorSource(sourceIds.get(idxSce).intValue()) != null)
                text += "\r\n" + (idxSce+1) + " = " + instance.getComparatorSource(sourceIds.get(idxSce).intValue()).getTitle(); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return text;
    }
    /**
     * Scans visible rows from startRow, forward or backward, and returns the first row holding a
     * visible field that has a different value, or -1. startRow itself is checked and must be a
     * valid row index when the scan begins inside the list.
     */
    public int findDifference(DisplayList list, boolean forward,int startRow)
    {
        int idxRow=startRow, idxFld;
        boolean found = false;
        ArrayList<ListField> fields;
        ArrayList<ListRow> rows = list.getVisibleRows();
        ListRow row;

        if (list.getVisibleRows().size() > 0)
        {
            while (!found && (forward && idxRow < list.getVisibleRowCount() || !forward && idxRow >=0))
            {
                row = rows.get(idxRow);
                fields = row.getFields();
                for (idxFld=0;idxFld<fields.size();idxFld++)
                {
                    if (fields.get(idxFld).isVisible() && fields.get(idxFld).hasDifferentValue())
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    if (forward) idxRow++;
                    else idxRow--;
                }
            }
        }
        if (found) return idxRow;
        return -1;
    }
    /**
     * Returns the live list rather than a copy; the hide and ignore getters below do the same.
     */
    public ArrayList<String> getKeyFields()
    {
        return keyFields;
    }
    public ArrayList<String> getIgnoreFields()
    {
        return ignoreFields;
    }
    public ArrayList<String> getHideFields()
    {
        return hideFields;
    }

    /**
     * Replaces the list reference itself, so later clear and add calls act on the caller's list
     * object; the two methods below work the same way.
     */
    public void restoreKeyFields(ArrayList<String> keyFields)
    {
        this.keyFields = keyFields;
    }
    public void restoreIgnoreFields(ArrayList<String> ignoreFields)
    {
        this.ignoreFields = ignoreFields;
    }
    public void restoreHideFields(ArrayList<String> hideFields)
    {
        this.hideFields = hideFields;
    }
}
