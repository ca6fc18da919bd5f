/*
 * Inserts received content into a TextView whose text must be an Editable. Content from the input
 * method is returned so default handling applies. Drag-and-drop items are joined and replace the
 * selection in one step. Other sources such as paste replace the selection with the first non-null
 * item, then add each later item after a newline. Both paths honour the plain-text flag, and
 * returning null marks the content as consumed.
 */
package receivecontent;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public final class ContentReceiver implements OnReceiveContentListener
{
	@Override
	public ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload)
	{
		if (Log.isLoggable("ReceiveContent", Log.DEBUG))
			Log.d("ReceiveContent", "onReceive: " + payload);
		// Returning the payload unconsumed leaves input-method content to the platform's default
		// handling.
		if (payload.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
			return payload;
		}
		if (payload.getSource() == ContentInfoCompat.SOURCE_DRAG_AND_DROP) {
			ClipData clipData = payload.getClip();
			TextView textView = (TextView) view;
			Context ctx = textView.getContext();
			int flags = payload.getFlags();
			SpannableStringBuilder builder = new SpannableStringBuilder();
			for (int i = 0; i < clipData.getItemCount(); i++) {
				CharSequence next = coerceItemText(ctx, clipData.getItemAt(i), flags);
				if (next != null)
					builder.append(next);
			}
			// All dropped items are inserted as one replacement, with no separators between them.
			replaceSelection((Editable) textView.getText(), builder);
			return null;
		}
		ClipData clipData = payload.getClip();
		int flags = payload.getFlags();
		TextView textView = (TextView) view;
		boolean handled = false;
		Editable editable = (Editable) textView.getText();
		android.content.Context ctx = textView.getContext();
		for (int i = 0; i < clipData.getItemCount(); i++) {
			CharSequence clip = null;
			ClipData.Item item = clipData.getItemAt(i);
			// Same coercion as coerceItemText: spans are dropped when plain text is requested.
			if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
				clip = item.coerceToText(ctx);
				if (clip instanceof Spanned) {
					clip = clip.toString();
				}
			} else {
				clip = item.coerceToStyledText(ctx);
			}
			if (clip != null) {
				if (!handled) {
					replaceSelection(editable, clip);
					handled = true;
				} else {
					// Relies on the selection end sitting after the previously inserted text, so
					// items A, B and C become "A\nB\nC" at the selection.
					editable.insert(Selection.getSelectionEnd(editable), "\n");
					editable.insert(Selection.getSelectionEnd(editable), clip);
				}
			}
		}
		return null;
	}
	
	// Bit 1 of the flags asks for plain text without styling.
	public static CharSequence coerceItemText(Context ctx, ClipData.Item item, int flags) {
		// Either branch can return null, and callers skip such items.
		CharSequence text;
		if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
			text = item.coerceToText(ctx);
			if (text instanceof Spanned) {
				text = text.toString();
			}
		} else {
			text = item.coerceToStyledText(ctx);
		}
		return text;
	}
	
	public static void replaceSelection(Editable editable, CharSequence clip) {
		int start = Selection.getSelectionStart(editable);
		int end = Selection.getSelectionEnd(editable);
		// Orders start and end for backward selections and clamps a missing selection (-1) to 0,
		// so the content then goes at the beginning.
		int min = Math.max(0, Math.min(start, end));
		int max = Math.max(0, Math.max(start, end));
		// The cursor is collapsed to the far end before replacing, so after the replace it sits
		// after the inserted text.
		Selection.setSelection(editable, max);
		editable.replace(min, max, clip);
	}
}
