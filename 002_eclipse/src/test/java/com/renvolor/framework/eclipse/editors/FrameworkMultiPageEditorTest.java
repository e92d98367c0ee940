/*
 * Checks that FrameworkMultiPageEditor.doSave calls doSave only on pages that report unsaved
 * changes. An anonymous editor takes its page count and getEditor results from a fixed list of
 * three Page objects, each recording whether it was saved.
 */
package com.renvolor.framework.eclipse.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renvolor.framework.eclipse.Swt;

/**
 * The multi-page editor's save over its pages.
 */
class FrameworkMultiPageEditorTest {

	/** A page with or without unsaved changes that notes when it is saved. */
	static class Page extends FrameworkEditorPage {
		/**
		 * The value isDirty returns, fixed when the page is built.
		 */
		private final boolean unsaved;
		boolean saved = false;

		Page(boolean unsaved) {
			this.unsaved = unsaved;
		}

		@Override
		public boolean isDirty() {
			return unsaved;
		}

		@Override
		public void doSave(IProgressMonitor monitor) {
			saved = true;
		}
	}

	@AfterEach
	void tearDown() throws Exception {
		Swt.workbench(false);
	}

	@Test
	void saveSavesEveryPageWithUnsavedChanges() throws Exception {
		// The default display is created before the workbench flag is switched on.
		Display.getDefault();
		Swt.workbench(true);
		List<Page> pages = List.of(new Page(false), new Page(true), new Page(true));
		FrameworkMultiPageEditor editor = new FrameworkMultiPageEditor() {
			@Override
			public int getPageCount() {
				return pages.size();
			}

			@Override
			protected IEditorPart getEditor(int pageIndex) {
				return pages.get(pageIndex);
			}
		};

		editor.doSave(null);
		// Only the first page, built without unsaved changes, is left unsaved.
		assertEquals(List.of(false, true, true), pages.stream().map(page -> page.saved).collect(Collectors.toList()));
	}
}
