/*
 * Rewraps each component a Firebase registrar supplies so that building a named one is traced:
 * processRegistrar swaps in a factory that calls traceComponent, which runs the original factory
 * between Tracer.begin with the name and Tracer.end. Unnamed components pass through unchanged,
 * and the list keeps the registrar's order.
 */
package app.analytics;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsComponents implements ComponentRegistrarProcessor
{
	public static Object traceComponent (String name, Component<?> component, ComponentContainer container)
	{
		try
		{
			Tracer.begin (name);
			return component.getFactory ().create (container);
		}
		finally
		{
			// Runs in finally so the trace closes even when the factory throws; the exception
			// still propagates to the caller.
			Tracer.end ();
		}
	}

	@Override
	public List<Component<?>> processRegistrar (ComponentRegistrar registrar)
	{
		List<Component<?>> newComponents = new ArrayList<> ();

		for (Component<?> component : registrar.getComponents ())
		{
			String name = component.getName ();
			Component<?> newComponent = component;

			if (name != null)
			{
				// raw call so the tracing factory fits a component of any type
				newComponent = ((Component) component).withFactory (container -> traceComponent (name, component, container));
			}

			newComponents.add (newComponent);
		}

		return newComponents;
	}
}
