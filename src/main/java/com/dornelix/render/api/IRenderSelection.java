package com.dornelix.render.api;

import com.dornelix.general.core.api.adaptable.IAdaptable;

/**
 * An abstraction of an arbitrary selection that is used to drive drawing.
 * <p>
 * In many applications, a list is supplied to TableLayouter that contains all the information
 * the TableLayouter needs to render itself. There are two problems with this approach:
 * <ul>
 * <li>Some applications have a large number of rows to render, not all of which will be drawn. In this
 * case it would be wasteful to supply a list since building the list
 * would be very slow.</li>
 * <li>A rendered selection might want to have some "hook" to the
 * underlying application. For example, an application might want to know what part of the selection
 * the user clicked on.</li>
 * </ul>
 * <p>
 * It is a general model that is completely user-implemented. While in some
 * applications the model can be a simple list, in some applications the model will
 * be something much more sophisticated.
 * <p>
 * However, the interface itself does very little. It does not provide any view or selection model, it doesn't provide
 * sorting, searching, or indeed any of the interfaces or properties that other selections tends to have.
 * <p>
 * All IRenderSelection provides are methods to allow the actual TableLayouter to mediate the user experience.
 * For example, if a TableLayouter implementation uses a Selection object to store the
 * selection state, the datamodel can use one of its listeners to hook into the change event and refresh itself.
 * <p>
 * It is up to the model to decide whether to get rows and columns from the measurements or how many rows to fetch
 * and so on. It is up to the model to decide when to fire change events.
 * It is up to the model to provide a fixed or dynamic sized view as required.
 *
 */
public interface IRenderSelection extends IAdaptable {

	/**
	 * True if there is not currently a selection.
	 * <p>
	 * There are two possible reasons for this. That the datamodel has not been populated yet, or
	 * that the user has not made a selection.
	 *
	 * @return True if there is no selection.
	 */
	public boolean isEmpty();
	
	/**
	 * A string that describes the current selection.
	 * <p>
	 * In some cases it is useful to generate a tooltip or some other form of user-facing 
	 * descriptive text. How this text is verbose is up to the model but it can be anything from just the selection bounds
	 * to detailed description of the content in the selection. At a minimum, the string should be the same
	 * as that returned by the selection model (as a pair of numeric 1-based bounds)
	 *
	 * @return The selection as a string.
	 */
	public String getDescription();


}
