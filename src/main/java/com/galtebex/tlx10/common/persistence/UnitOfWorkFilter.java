/*
 * Wraps every request in one unit of work: start runs before the chain, complete runs after it,
 * and a failed commit sends a 500 error. Any exception from the chain or from completion triggers
 * undo and is logged, and it gets a 500 with its message when the response is not yet committed.
 * Destroy closes both shared factories.
 */
package com.galtebex.tlx10.common.persistence;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitOfWorkFilter implements Filter
{

    private static Logger logger = LoggerFactory.getLogger(UnitOfWorkFilter.class);

    @Override
    public void init(FilterConfig filterConfig)
    {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException
    {
        // the filter just marks place where requests start and ends
        logger.debug("Called Url: {} ", ((HttpServletRequest) request).getRequestURL());
        // Called outside the try, so an IOException from start goes straight to the container
        // without undo.
        UnitOfWork.start();
        try
        {
            chain.doFilter(request, response);

            // Reached only when the chain returned normally; a failed commit has already been
            // rolled back and its sessions closed.
            boolean success = UnitOfWork.complete();

            if (!success)
            {
                ((HttpServletResponse) response).sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                        "An unexpected error occurred. please check configuration or log");
            }
        }
        catch (Exception e)
        {
            logger.error("Error", e);
            UnitOfWork.undo();
            // A response that is already committed can take no error; the failure is only logged.
            if (!response.isCommitted())
            {
                ((HttpServletResponse) response).sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                        "An unexpected error occurred (" + e.getMessage() + ") please check configuration or log");
            }
        }
    }

    @Override
    public void destroy()
    {
        UnitOfWork.destroy();
    }
}
