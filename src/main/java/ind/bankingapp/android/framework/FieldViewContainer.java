package ind.bankingapp.android.framework;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data-structure to store views with all its children(errorIds) Support
 * container to store views and retrieving the parent view based on one child
 * (errorId).
 */
public class FieldViewContainer
{
   /**
    * Each view maps to its list of children. A child added twice to the same view is kept twice.
    */
   private final HashMap<String, ArrayList<String>> container = new HashMap<String, ArrayList<String>>();
   /**
    * Holds each view once, in the order it was first added. getView scans in this order, so the
    * earliest-added matching view wins.
    */
   private final ArrayList<String> views = new ArrayList<String>();

   /**
    * The function is used to group the views ArrayList store along with its childs.
    * 
    * @param view you need to store
    * @param child its all child in views
    */
   public void addField(final String view, final String child)
   {
      // A new view gets a fresh list and is also appended to views. The map and the list must stay
      // in step.
      if (container.containsKey(view))
      {
         container.get(view).add(child);
      }
      else
      {
         final ArrayList<String> field = new ArrayList<String>();
         field.add(child);
         container.put(view, field);
         views.add(view);
      }
   }

   /**
    * This is use to get fieldViews
    * 
    * @param view
    * @return fieldNames
    */
   public ArrayList<String> getFields(final String view)
   {
      // Returns null for an unknown view. The returned list is the stored one, so changes to it
      // change the container.
      return container.get(view);
   }

   /**
    * The function is used to get the view from the container, given one of its fields.
    * 
    * @param errorids ArrayList of all errorids which user wants to check
    * @return parentView for the given fields
    */
   public String getView(final ArrayList<String> errorids)
   {
      // Both a null list and an empty list yield null.
      if (errorids == null)
      {
         return null;
      }
      final int size = errorids.size();
      for (String view : views)
      {
         final ArrayList<String> errors = container.get(view);
         for (int i = 0; i < size; i++)
         {
            if (errors.contains(errorids.get(i)))
            {
               return view;
            }
         }
      }
      return null;
   }

   // Removes the view and its fields from the container

   public void removeView(final String view)
   {
      // Both structures are updated together so getView never looks up a view whose list is gone.
      views.remove(view);
      container.remove(view);
   }

   // clear container whenever need.
   public void clear()
   {
      views.clear();
      container.clear();
   }
}
