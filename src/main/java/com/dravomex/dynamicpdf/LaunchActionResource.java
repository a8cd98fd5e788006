/*
 * Serializes a file-open action as one indirect dictionary object. The constructor copies the
 * path, launch mode and chained action from a FileOpenAction, and draw writes them between
 * writeBeginObject and writeEndObject: a file specification reference, the launch type, an
 * optional window flag, then the next action.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class LaunchActionResource extends Resource
{	
	private String filePath;
	private FileLaunchMode launchMode = FileLaunchMode.UserPreference;
	private Action nextAction;

	private static byte[] windowsKey = new byte[] { };
	private static byte[] launchTypeValue = new byte[] { };
	public static byte[] text_Next = new byte[] { };
	
	public LaunchActionResource(FileOpenAction action)
	{
		this.filePath = action.getNormalizedPath();
		this.launchMode = action.getLaunchMode();
		this.nextAction = action.getNextAction();
	}

	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		String[] names = Resource.getNames();
		writer.writeDictionaryOpen();
		if (filePath != null)
		{
			writer.writeName((byte) 70);
			// A new FileSpecificationResource is built on each call; a null path leaves this entry
			// out.
			writer.writeReferenceUnique(new FileSpecificationResource(filePath));
		}
		writer.writeName((byte) 83);
		writer.writeName(launchTypeValue);
		// UserPreference writes neither the window key nor a value; NewWindow writes true and
		// ExistingWindow writes false.
		if (launchMode != FileLaunchMode.UserPreference)
		{
			writer.writeName(windowsKey);
		}
		windowMode:
		{
			if (launchMode == FileLaunchMode.NewWindow)
			{
				writer.writeBoolean(true);
				if (names != null)
				{
					break windowMode;
				}
			}
			if (launchMode == FileLaunchMode.ExistingWindow)
			{
				writer.writeBoolean(false);
			}
		}
		if (nextAction != null)
		{
			writer.writeName(text_Next);
			// Drawn before the dictionary closes, so it becomes the value of this entry.
			nextAction.draw(writer);
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
    }
}
