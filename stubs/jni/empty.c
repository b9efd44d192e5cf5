/* Stand-in for the face detector SDK's native libraries (libfaceppapi, libofflineapi): empty. */
