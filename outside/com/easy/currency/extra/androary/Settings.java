            /**
             * Marks the general, update, converter and privacy section headings as accessibility
             * headings by setting the same tag-backed Boolean property to TRUE on each view in
             * turn.
             */
            WeakHashMap viewMap = ViewTagStore.viewMap;
            /**
             * Each heading gets its own ViewTagProperty, built with identical arguments and keyed
             * by R.id.tag_accessibility_heading.
             */
            new ViewTagProperty(R.id.tag_accessibility_heading, Boolean.class, 0, 28, (byte) 3)
                    .set(generalHeading, Boolean.TRUE);
            WeakHashMap viewMap = ViewTagStore.viewMap;
            new ViewTagProperty(R.id.tag_accessibility_heading, Boolean.class, 0, 28, (byte) 3)
                    .set(updateHeading, Boolean.TRUE);
            WeakHashMap viewMap = ViewTagStore.viewMap;
            new ViewTagProperty(R.id.tag_accessibility_heading, Boolean.class, 0, 28, (byte) 3)
                    .set(converterHeading, Boolean.TRUE);
            WeakHashMap viewMap = ViewTagStore.viewMap;
            new ViewTagProperty(R.id.tag_accessibility_heading, Boolean.class, 0, 28, (byte) 3)
                    .set(privacyHeading, Boolean.TRUE);
